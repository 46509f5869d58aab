package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.autoconnect.StopFailureAware
import com.torlavel.social.debug.AutoConnectFixtureStore

/**
 * 从 debug 夹具读取预设的停止失败。
 *
 * @property context 当前链路对应的 Android [Context]。
 */
class StopFailureProvider(private val context: Context) : StopFailureAware {
    /**
     * This is read again on every access. A non-null value is a preset failure to surface when
     * stopping.
     */
    override val stopFailure: Throwable?
        get() = AutoConnectFixtureStore.stopFailure(context)
}
