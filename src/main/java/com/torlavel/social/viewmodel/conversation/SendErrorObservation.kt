/*
 * Collects send-error events and hands each to applySendError in arrival order, suspending until
 * the flow ends or the coroutine is cancelled.
 */
package com.torlavel.social.viewmodel.conversation

internal class SendErrorObservation(private val model: ConversationDetailViewModel) {
    suspend operator fun invoke(): Unit {
        model.repository.observeSendErrors().collect { event -> model.applySendError(event) }
    }
}
