/*
 * Passes each request unchanged down the OkHttp chain and returns its response as is.
 */
package com.android.basiclib.utils.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class CurlLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)

        return response
    }
}
