/*
 * Finishes a quick-emoji page by advancing the repository boundary to its pending clear sequence.
 */
package com.torlavel.social.data.conversation

internal class FinishQuickEmojiPageAccepted(
    private val page: ConversationQuickEmojiPageState,
    private val repository: ConversationRepository,
) {
    suspend operator fun invoke(): Boolean {
        // With no pending clear there is nothing to advance, so this reports success.
        val boundarySeq = page.pendingClearSeq ?: return true
        return repository.advanceQuickEmojiBoundary(
            ownerUserId = page.ownerUserId,
            sessionId = page.sessionId,
            boundarySeq = boundarySeq,
        )
    }
}
