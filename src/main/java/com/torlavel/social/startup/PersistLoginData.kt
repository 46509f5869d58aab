package com.torlavel.social.startup

import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.model.LoginRespData

private class PersistLoginData(
    private val response: LoginRespData,
) {
    /**
     * False when the refreshed data belongs to an account that is no longer the current one.
     */
    suspend operator fun invoke(): Boolean {
        return UserManager.saveRefreshedLoginDataForCurrentAccount(response)
    }
}

internal suspend fun persistRefreshedSession(response: LoginRespData): Boolean = PersistLoginData(response)()
