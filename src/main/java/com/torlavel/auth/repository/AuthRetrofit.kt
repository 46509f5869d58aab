/*
 * Holds one AuthApi client for the auth module, built lazily on first access.
 */
package com.torlavel.auth.repository

import com.android.basiclib.base.BaseRetrofitClient
import api.AuthApi
import config.ApiConstants

object AuthRetrofit : BaseRetrofitClient() {
    val apiService: AuthApi by lazy {
        getService(AuthApi::class.java, ApiConstants.BASE_URL)
    }
}
