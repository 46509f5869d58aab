/*
 * Merges a freshly fetched page with what is already on screen, so loading one page does not drop
 * the other pages of the same session.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

/**
 * The messages to publish after a remote page arrives: the page itself, plus the messages of the
 * same session already shown that the page does not carry (older history pages, or the rows of a
 * search landing window). A page message replaces a shown one with the same id. While a search
 * landing of another session is active, nothing shown is kept.
 */
internal fun resolvePublishedConversationMessages(
    remotePageMessages: List<ConversationMessage>,
    existingMessages: List<ConversationMessage>,
    sessionId: String,
    searchLandingState: SearchLandingState
): List<ConversationMessage> {
    // The target's session counts only while the landing is active.
    val landingSessionId = searchLandingState.target?.sessionId?.takeIf { searchLandingState.isActive }
    if (landingSessionId != null && landingSessionId != sessionId) return remotePageMessages
    val pageIds = remotePageMessages.mapTo(HashSet()) { it.msgId }
    // Example: page ids {5,6}, shown 3 and 5 of this session and 7 of another: kept is [3] and the
    // result is [5,6,3], page first and unsorted.
    val kept = existingMessages.filter { it.sessionId == sessionId && it.msgId !in pageIds }
    return remotePageMessages + kept
}
