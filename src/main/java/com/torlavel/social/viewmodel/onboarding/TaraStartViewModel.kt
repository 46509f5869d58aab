/*
 * Exposes whether the privacy policy has been agreed, as read from the app DataStore, and records
 * the user's answer. The flow starts at null, so the UI can tell a value that has not loaded yet
 * from a stored false. Init fills it from the stored flag. onAppPolicy writes an agreement and
 * then broadcasts the answer through ListenerBuffer, whether the user agreed or not.
 */
package com.torlavel.social.viewmodel.onboarding

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.basiclib.listener.ListenerBuffer
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.social.data.SocialRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TaraStartViewModel(
    private val repository: SocialRepository
) : ViewModel() {

    private val _appAgreedStateFlow = MutableStateFlow<Boolean?>(null)
    val appAgreedStateFlow: StateFlow<Boolean?> = _appAgreedStateFlow.asStateFlow()
    init {
        // Only the first stored value seeds the state; later changes are ignored
        viewModelScope.launch {
            AppContextHolder.context.getAppDataStore().mapDistinct(
                booleanPreferencesKey("privacy_policy_agreed"),
                false
            ).collect {
                // Because of this null check, a write made later by onAppPolicy never reaches the
                // flow from here.
                if (_appAgreedStateFlow.value == null){
                    _appAgreedStateFlow.value = it
                }
            }
        }
    }

    fun onAppPolicy(isAgree: Boolean) {
        viewModelScope.launch {
            if (isAgree) {
                val agreed = AppContextHolder.context.getAppDataStore().mapDistinct(
                    booleanPreferencesKey("privacy_policy_agreed"),
                    false
                ).first()
                // The stored flag is read first, so a value that is already true causes no write.
                // A refusal never writes false, which leaves an earlier agreement in place.
                if (!agreed) {
                    AppContextHolder.context.getAppDataStore().edit { preferences ->
                        preferences[booleanPreferencesKey("privacy_policy_agreed")] = true
                    }

                }
            }

            // This runs after the edit has finished in the same coroutine, so listeners hear of an
            // agreement only once it is stored. A refusal is broadcast as false without any
            // storage access.
            ListenerBuffer.notifyNotify(isAgree)
        }
    }


}
