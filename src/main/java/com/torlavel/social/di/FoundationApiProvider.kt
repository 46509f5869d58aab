/*
 * Builds the graph's FoundationApi. The real adapter over SocialRetrofit.apiService is wrapped in
 * AiTestFoundationApi, together with search and own-QR fixture providers that share the supplied
 * Context.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.data.foundation.AiTestFoundationApi
import com.torlavel.social.data.foundation.FoundationApi
import com.torlavel.social.data.foundation.SocialFoundationApiAdapter
import com.torlavel.social.net.SocialRetrofit
import dagger.internal.Factory
import javax.inject.Provider

/**
 * 创建带测试夹具的 [FoundationApi]。
 */
class FoundationApiProvider(
    private val contextProvider: Provider<Context>,
) : Factory<FoundationApi> {
    override fun get(): FoundationApi {
        return createFoundationApi(contextProvider.get())
    }

    companion object {
        /**
         * The return type is AiTestFoundationApi, so direct callers get the concrete type, while
         * get() returns it as FoundationApi.
         */
        @JvmStatic
        fun createFoundationApi(context: Context): AiTestFoundationApi {
            // 触发模块对象初始化。
            FoundationModuleStability.javaClass
            return AiTestFoundationApi(
                delegate = SocialFoundationApiAdapter(
                    api = SocialRetrofit.apiService,
                ),
                searchFixtureProvider = AiTestSearchFixtureProviderImpl(context),
                ownQrFixtureProvider = AiTestOwnQrFixtureProviderImpl(context),
            )
        }
    }
}
