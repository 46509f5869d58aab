/*
 * Exposes the scripted auto-connect events held in the debug fixture store for its Context.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.autoconnect.AutoConnectScript
import com.torlavel.social.autoconnect.AutoConnectSseEvent
import com.torlavel.social.debug.AutoConnectFixtureStore

/**
 * 从 debug 夹具读取脚本化的自动连接事件。
 *
 * @property context 当前链路对应的 Android [Context]。
 */
class ScriptedEventsProvider(private val context: Context) : AutoConnectScript {
    /**
     * The getter reads the store on every access and passes null through as given.
     */
    override val scriptedEvents: List<AutoConnectSseEvent>?
        get() = AutoConnectFixtureStore.scriptedEvents(context)
}
