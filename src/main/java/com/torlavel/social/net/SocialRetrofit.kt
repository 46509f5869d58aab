/*
 * Lazily builds three SocialApi clients against Constants.BASE_URL, all sharing one Gson from
 * ConversationJson.buildGson(). Two come from BaseRetrofitClient.getService, one of them with the
 * retry argument passed as false. The third builds its own OkHttpClient with header and logging
 * interceptors, 10-second timeouts and connection retry turned off. Each client is created on the
 * first access to its getter and then reused.
 */
package com.torlavel.social.net

import com.android.basiclib.base.BaseRetrofitClient
import com.android.basiclib.utils.interceptor.CurlLoggingInterceptor
import com.android.basiclib.utils.interceptor.HeadInterceptor
import com.android.basiclib.utils.interceptor.LoggingInterceptor
import com.android.cs_service.Constants
import com.torlavel.social.model.conversation.ConversationJson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SocialRetrofit : BaseRetrofitClient() {
    /**
     * Built once and shared by all three clients; whichever client is accessed first triggers it.
     */
    private val conversationGsonLazy = lazy { ConversationJson.buildGson() }

    // Leaves the retry flag at its default value.
    private val apiServiceLazy = lazy {
        getService(
            SocialApi::class.java,
            Constants.BASE_URL,
            gson = conversationGsonLazy.value,
        )
    }

    /**
     * Arguments are positional here, so false and the Gson must stay in the order getService
     * declares.
     */
    private val apiServiceNoRetryLazy = lazy {
        getService(
            SocialApi::class.java,
            Constants.BASE_URL,
            false,
            conversationGsonLazy.value,
        )
    }

    /**
     * Skips the base client so its settings are fixed here: a connect, write or read stalled past
     * 10 seconds fails rather than being retried on connection failure.
     */
    private val autoConnectApiServiceLazy = lazy {
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HeadInterceptor())
            .addInterceptor(LoggingInterceptor())
            .addInterceptor(CurlLoggingInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()

        // Uses the same converter Gson as the other two clients, so responses map to the same
        // models.
        Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(
                GsonConverterFactory.create(conversationGsonLazy.value)
            )
            .baseUrl(Constants.BASE_URL)
            .build()
            .create(SocialApi::class.java)
    }

    val apiService: SocialApi
        get() = apiServiceLazy.value

    val apiServiceNoRetry: SocialApi
        get() = apiServiceNoRetryLazy.value

    val autoConnectApiService: SocialApi
        get() = autoConnectApiServiceLazy.value
}
