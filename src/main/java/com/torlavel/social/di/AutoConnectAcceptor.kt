/*
 * Records each auto-connect accept request it receives in the debug fixture store for its Context.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.autoconnect.AcceptAutoConnectCallback
import com.torlavel.social.autoconnect.AcceptAutoConnectRequest
import com.torlavel.social.debug.AutoConnectFixtureStore

/**
 * 作用：把接受自动连接的请求转交给 debug 夹具。
 *
 * @property context Android 上下文。
 */
class AutoConnectAcceptor(private val context: Context) : AcceptAutoConnectCallback {
    /**
     * Returns nothing, and passes the request unchanged to recordAccept with the stored Context.
     */
    override fun onAccept(request: AcceptAutoConnectRequest) {
        AutoConnectFixtureStore.recordAccept(context, request)
    }
}
