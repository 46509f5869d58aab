/*
 * Asks to advance the quick-emoji boundary for the page's owner and session to recovered,
 * returning the result.
 */
package com.torlavel.social.data.conversation

internal suspend fun ConversationRepository.quickEmojiBoundaryAccepted(
    page: ConversationQuickEmojiPageState,
    recovered: Long,
): Boolean = advanceQuickEmojiBoundary(
    page.ownerUserId,
    page.sessionId,
    recovered,
)
