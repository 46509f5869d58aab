/*
 * Collects send-accepted events and hands each to applySendAccepted in arrival order, suspending
 * until the flow ends or the coroutine is cancelled.
 */
package com.torlavel.social.viewmodel.conversation

internal class SendAcceptedObservation(private val model: ConversationDetailViewModel) {
    suspend operator fun invoke(): Unit {
        model.repository.observeSendAccepted().collect { event -> model.applySendAccepted(event) }
    }
}
