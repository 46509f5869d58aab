/*
 * At startup, after ARouterInitializer, this registers the social-login observer with
 * LoginResultDispatcher once and then initializes the Tencent IM SDK with its config.
 */
package com.syrara.tara.initializer

import android.content.Context
import androidx.startup.Initializer
import com.android.basiclib.listener.LoginResultDispatcher
import com.torlavel.social.SocialLoginResultHolder
import logging.AppLogger
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import dagger.hilt.EntryPoints
import android.util.Log

class IMInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // Initialize IM SDK
        val config = V2TIMSDKConfig().apply {
            setLogLevel(4)
        }
        val socialLoginObserver = EntryPoints.get(context.applicationContext, SocialLoginResultHolder::class.java).socialLoginResultObserver
        // Register the observer with the dispatcher only once
        if (!socialLoginObserver.loginHandled) {
            synchronized(socialLoginObserver) {
                if (!socialLoginObserver.loginHandled) {
                    LoginResultDispatcher.addListener(socialLoginObserver)
                    socialLoginObserver.loginHandled = true
                    AppLogger.i("SocialLoginResultObserver", "registered with LoginResultDispatcher", level = Log.INFO)
                }
            }
        }
        // The listener argument is null, so SDK init callbacks are not observed here.
        V2TIMManager.getInstance().initSDK(context, 1600097661, config, null)
    }

    /**
     * Startup runs ARouterInitializer before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(ARouterInitializer::class.java)
}
