package com.torlavel.social.startup

import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.model.LoginRespData

@Suppress("unused")
private class PersistLoginData(
    private val response: LoginRespData,
) {
    /**
     * Failures come back inside the Result rather than being thrown.
     */
    suspend operator fun invoke(): Result<Unit> {
        return UserManager.saveRefreshedLoginDataForCurrentAccount(response)
    }
}
