/*
 * Exposes one chat API service, created on first access to apiService from ApiConfig.BASE_URL and
 * then reused.
 */
package com.torlavel.chat.repository

import com.android.basiclib.base.BaseRetrofitClient
import netconfig.ApiConfig

object ChatRetrofit : BaseRetrofitClient() {
    private val apiServiceLazy: Lazy<ChatApiService> =
        lazy {
            getService(ChatApiService::class.java,ApiConfig.BASE_URL)
        }

    val apiService by apiServiceLazy
}
