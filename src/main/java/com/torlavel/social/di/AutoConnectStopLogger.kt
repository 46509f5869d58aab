/*
 * Logs each auto-connect dismiss callback in the debug fixture store for its Context.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.autoconnect.AutoConnectDismissListener
import com.torlavel.social.debug.AutoConnectFixtureStore

/**
 * 作用：把关闭回调转交给 debug 夹具。
 *
 * @property context 当前链路对应的 Android [Context]。
 */
class AutoConnectStopLogger(private val context: Context) : AutoConnectDismissListener {
    /**
     * A dismiss carries no data, so only the Context reaches recordDismiss.
     */
    override fun onDismiss() {
        AutoConnectFixtureStore.recordDismiss(context)
    }
}
