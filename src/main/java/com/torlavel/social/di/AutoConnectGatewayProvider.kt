/*
 * Assembles the auto-connect repository. get() passes a Context to createAutoConnectGateway. That
 * method builds a remote data source from the shared SocialRetrofit services and wraps it in the
 * Retrofit gateway. It then wraps that gateway in the fixture-aware AiTestAutoConnectGateway. All
 * five hook objects are created with the same Context.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.autoconnect.AiTestAutoConnectGateway
import com.torlavel.social.autoconnect.AutoConnectRemoteDataSource
import com.torlavel.social.autoconnect.AutoConnectRepository
import com.torlavel.social.autoconnect.RetrofitAutoConnectGateway
import com.torlavel.social.net.SocialRetrofit
import dagger.internal.Factory
import javax.inject.Provider

/**
 * 装配带测试夹具的自动连接网关及其上游依赖。
 */
class AutoConnectGatewayProvider(
    private val contextProvider: Provider<Context>,
) : Factory<AutoConnectRepository> {
    /**
     * Each call builds a fresh chain of objects, and no instance is kept between calls.
     */
    override fun get(): AutoConnectRepository {
        return createAutoConnectGateway(contextProvider.get())
    }

    companion object {
            @JvmStatic
            fun createAutoConnectGateway(
                context: Context,
            ): AutoConnectRepository {
                // 触发模块对象初始化。
                AutoConnectModuleStability.javaClass
                // SocialRetrofit is an object referenced directly, not supplied through a
                // Provider, so this factory's constructor cannot swap it.
                val retrofit = SocialRetrofit
                val remoteDataSource = AutoConnectRemoteDataSource(
                    api = retrofit.apiService,
                    streamApi = retrofit.autoConnectApiService,
                )
                // The gateway is built over the data source alone. The wrapper below receives it
                // as delegate, so the caller only ever gets the wrapper.
                val delegate = RetrofitAutoConnectGateway(
                    api = remoteDataSource,
                )
                // The fixture hooks wrap the real Retrofit gateway. Scripted events, preset
                // failures and accept or dismiss recording all read or write the fixture store for
                // this context. The dismiss logger is passed in as scriptedStreamHoldOpenProvider.
                return AiTestAutoConnectGateway(
                    delegate = delegate,
                    scriptedEventsProvider = ScriptedEventsProvider(context),
                    scriptedStreamHoldOpenProvider = AutoConnectStopLogger(context),
                    streamFailureProvider = StreamFailureProvider(context),
                    stopFailureProvider = StopFailureProvider(context),
                    acceptRecorder = AutoConnectAcceptor(context),
                )
            }
    }
}
