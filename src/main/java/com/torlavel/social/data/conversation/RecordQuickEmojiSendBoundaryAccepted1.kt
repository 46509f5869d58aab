/*
 * Decides whether a quick emoji send boundary counts as accepted.
 */
package com.torlavel.social.data.conversation

/**
 * Any page means true; with no pages, a null seq gives false, otherwise advanceQuickEmojiBoundary
 * decides.
 */
private suspend fun ConversationRepository.recordQuickEmojiSendBoundaryAccepted1(
    pages: List<ConversationQuickEmojiPageState>,
    seq: Long?,
    owner: String,
    session: String,
): Boolean = if (pages.isNotEmpty()) true else seq?.let { advanceQuickEmojiBoundary(owner, session, it) } == true
