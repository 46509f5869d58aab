package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Moment 请求队列。
 *
 * 内部使用 Kotlin Coroutines 的 [Channel] 来实现事件的发射和消费。
 */
class StatusRequestQueue {
    /**
     * Default buffer capacity, so senders suspend only once the buffer is full rather than on
     * every request.
     */
    private val requestChannel: Channel<Unit> = Channel(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each request to only one collector, even with several collecting.
     */
    val requests: Flow<Unit> = requestChannel.receiveAsFlow()

    /** Queues one focus request; a full buffer drops it rather than suspending the caller. */
    fun request() {
        requestChannel.trySend(Unit)
    }

    /** Queues a focus request for after [action] was applied to the text; a cleared text asks for none. */
    fun requestAfter(action: StatusInputAction) {
        if (action !is StatusInputAction.Cleared) request()
    }
}
