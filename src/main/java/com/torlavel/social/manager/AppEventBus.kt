package com.torlavel.social.manager

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.AppLogger

/**
 * 应用级事件总线。
 *
 * SharedFlow 语义：
 *  - replay=0：不缓存, 新订阅者只收订阅之后的事件
 *  - extraBufferCapacity=1：缓冲 1 个事件, 减少 emit 因背压挂起
 */
class AppEventBus {

    /**
     * Empty companion, present so extensions can be declared on AppEventBus.Companion.
     */
    companion object;

    /**
     * With one buffer slot, emit suspends only when a subscriber is still busy with the previous
     * buffered event; with no subscribers events are dropped.
     */
    private val eventFlow = MutableSharedFlow<AppRoute>(
        replay = 0, extraBufferCapacity = 1
    )

    val events: SharedFlow<AppRoute> = eventFlow.asSharedFlow()

    /**
     * 发布一个应用级事件。
     *
     * @param event 要发布的应用事件
     */
    suspend fun post(event: AppRoute) {
        AppLogger.log(
            tag = "AppEventBus",
            message = "appEventPost ${event.describe()}",
            level = Log.INFO
        )
        // Logged before emitting, so an event is logged even if emit suspends or is cancelled.
        eventFlow.emit(event)
    }
}

/** The event's kind alone, so the log carries no user or session ids. */
private fun AppRoute.describe(): String = this::class.simpleName ?: "AppRoute"
