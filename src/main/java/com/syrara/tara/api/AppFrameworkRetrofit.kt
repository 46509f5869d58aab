/*
 * Creates the ApiService lazily on the first read of apiService and returns that same instance on
 * every later read.
 */
package com.syrara.tara.api

import com.android.basiclib.base.BaseRetrofitClient
import com.android.cs_service.Constants
import app.config.api.ApiService

object AppFrameworkRetrofit : BaseRetrofitClient() {
    // 单例类
    private val apiServiceLazy = lazy {
        getService(
            ApiService::class.java,
            Constants.BASE_URL.orEmpty()
        )
    }

    val apiService get() = apiServiceLazy.value
}
