/*
 * Builds Retrofit service proxies on one OkHttp setup. For each call, getService builds a new
 * OkHttpClient from baseBuilder, wraps it in a chain of call factories, adds two call adapter
 * factories and a Gson converter, and returns the generated implementation of the given interface
 * for that base URL.
 */
package com.android.basiclib.base

import com.android.basiclib.performance.HttpBusinessCallAdapterFactory
import com.android.basiclib.performance.ObservationCallFactory
import com.android.basiclib.performance.PageTimingCallAdapterFactory
import com.android.basiclib.performance.TaggingCallFactory
import com.android.basiclib.performance.TrackingCallFactory
import com.android.basiclib.performance.UploadAttemptInterceptor
import com.android.basiclib.utils.interceptor.CurlLoggingInterceptor
import com.android.basiclib.utils.interceptor.HeadInterceptor
import com.android.basiclib.utils.interceptor.LoggingInterceptor
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClient {

    companion object {
        /**
         * The value is in seconds and is used for the connect, write and read timeouts.
         */
        const val TIME_OUT = 30
    }

    /**
     * Application interceptors run once per call, in the order they are added. The network
     * interceptor runs for each network request, including redirects and retries.
     */
    private fun baseBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .addInterceptor(HeadInterceptor())
        .addInterceptor(LoggingInterceptor())
        .addInterceptor(CurlLoggingInterceptor())
        .addNetworkInterceptor(UploadAttemptInterceptor())
        .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)



    fun <S> getService(
        serviceClass: Class<S>, baseUrl: String,
        retryOnConnectionFailure: Boolean = true,
        gson: Gson? = null
    ): S {
        // A new builder per call means separately obtained services share no connection pool or
        // dispatcher.
        val okHttpClient = baseBuilder()
            .retryOnConnectionFailure(retryOnConnectionFailure)
            .build()

        // Each factory wraps the one inside it. Retrofit calls only the outermost one,
        // TrackingCallFactory.
        val baseOkhttpClient: Call.Factory =
            TrackingCallFactory(
                ObservationCallFactory(
                    TaggingCallFactory(okHttpClient)
                )
            )

        val retrofit = Retrofit.Builder()
            .callFactory(baseOkhttpClient)
            .addCallAdapterFactory(PageTimingCallAdapterFactory())
            .addCallAdapterFactory(HttpBusinessCallAdapterFactory())
            .addConverterFactory(gson?.let { GsonConverterFactory.create(it) } ?: GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
        return retrofit.create(serviceClass)
    }
}
