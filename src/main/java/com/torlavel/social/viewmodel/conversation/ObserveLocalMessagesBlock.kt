/*
 * Collects the repository's recent-message stream for one session, up to limit messages, and hands
 * each emitted list to ObserveLocalMessagesCollector.
 */
package com.torlavel.social.viewmodel.conversation

internal class ObserveLocalMessagesBlock(
    private val model: ConversationDetailViewModel,
    private val sessionId: String,
    private val limit: Int,
) {
    suspend fun invoke() {
    model.repository.observeRecentMessages(sessionId, limit).collect(
        collector = ObserveLocalMessagesCollector(model, sessionId),
    )
    }
}
