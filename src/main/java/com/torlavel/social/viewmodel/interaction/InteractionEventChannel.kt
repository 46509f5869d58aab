package com.torlavel.social.viewmodel.interaction

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class InteractionEventChannel(
    val channel: Channel<UiEvent> = Channel(capacity = Channel.UNLIMITED)
) {
    /**
     * receiveAsFlow delivers each event to only one collector.
     */
    val events: Flow<UiEvent> = channel.receiveAsFlow()

    // The channel is unlimited, so trySend never drops an event while it is open.
    fun send(event: UiEvent) {
        channel.trySend(event)
    }
}
