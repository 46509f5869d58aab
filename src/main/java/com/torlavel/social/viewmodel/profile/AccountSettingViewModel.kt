/*
 * Exposes the repository's app config and runs logout and account removal in viewModelScope. On
 * success, both paths clear the login through the dispatcher before calling onSuccess; on a failed
 * result they show a network error toast instead.
 */
package com.torlavel.social.viewmodel.profile

import com.android.basiclib.auth.UserManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.basiclib.listener.LoginResultDispatcher
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AccountSettingViewModel(
    private val repository: SocialRepository,
) : ViewModel() {

    val appConfig: StateFlow<GetAppFrameworkConfigResp?> = repository.appConfigFlow

    fun logout(
        onSuccess: () -> Unit,
        onFailure: () -> Unit = {},
    ) {
        viewModelScope.launch {
            // A missing token or user id is sent as an empty string rather than skipping the
            // request.
            val result = repository.logout(UserManager.token.orEmpty(), UserManager.getUserId().orEmpty())
            if (result.isSuccess) {
                // The dispatcher is notified before onSuccess, so the caller's callback always
                // runs after the logout broadcast.
                dispatchLogout()
                onSuccess()
            } else if (result.exceptionOrNull() != null) {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
            }
        }
    }

    fun unregister(
        onSuccess: () -> Unit,
        onFailure: () -> Unit = {},
        onComplete: () -> Unit,
    ) {
        viewModelScope.launch {
            val result = repository.unregister()
            if (result.isSuccess) {
                dispatchLogout()
                onSuccess()
            } else if (result.exceptionOrNull() != null) {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
            }
            // onComplete runs after both success and failure, once the dispatch or toast has
            // happened.
            onComplete()
        }
    }

    private fun dispatchLogout() {
        // Passing null to dispatchLogin is how this class signals a logout.
        LoginResultDispatcher.dispatchLogin(null)
    }
}
