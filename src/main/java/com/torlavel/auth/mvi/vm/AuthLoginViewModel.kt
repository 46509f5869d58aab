/*
 * Runs a one-shot login with a phone-number token on the view model's coroutine scope and reports
 * the outcome through a boolean callback rather than observable state.
 */
package com.torlavel.auth.mvi.vm

import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.OkResult
import com.torlavel.auth.repository.AuthRepository
import kotlinx.coroutines.launch

class AuthLoginViewModel : BaseViewModel() {


    private val authRepository = AuthRepository()


    fun performLogin(phoneNumberToken:String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                when(authRepository.phoneNumberLogin(phoneNumberToken)){
                    is OkResult.Error -> callback(false)
                    is OkResult.Success -> callback(true)
                }

            } catch (e: Exception) {
                // An exception gets the same false outcome as an Error result.
                callback(false)
            }
        }
    }
}
