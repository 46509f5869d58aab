/*
 * Exposes the preset stream failure from the debug fixture store for its Context.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.autoconnect.StreamFailureAware
import com.torlavel.social.debug.AutoConnectFixtureStore

/**
 * 从 debug 夹具读取预设的流失败。
 *
 * @property context 当前链路对应的 Android [Context]。
 */
class StreamFailureProvider(private val context: Context) : StreamFailureAware {
    /**
     * The value is read afresh on each access and never cached.
     */
    override val streamFailure: Throwable?
        get() = AutoConnectFixtureStore.streamFailure(context)
}
