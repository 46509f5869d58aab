/*
 * Groups one session's message search hits for display, with a match count, an optional preview
 * hit and an optional full hit list.
 */
package com.torlavel.social.model.message

import com.torlavel.social.model.conversation.SessionKind

data class MessageSearchMessageGroup(
    val sessionId: String,
    val sessionKind: SessionKind,
    val title: String,
    val avatarUrl: String?,
    val matchedMessageCount: Int,
    val previewHit: MessageSearchHit?,

    internal val legacyHits: List<MessageSearchHit> = emptyList()
) {
    /**
     * This constructor takes the count from the list size and sets the kind to Unknown; previewHit
     * is set only for exactly one hit, as singleOrNull returns null otherwise.
     */
    constructor(
        sessionId: String,
        title: String,
        avatarUrl: String?,
        hits: List<MessageSearchHit>
    ) : this(
        sessionId = sessionId,
        sessionKind = SessionKind.Unknown,
        title = title,
        avatarUrl = avatarUrl,
        matchedMessageCount = hits.size,
        previewHit = hits.singleOrNull(),
        legacyHits = hits
    )

    // Falls back to the preview hit when no legacy hits are present.
    val hits: List<MessageSearchHit>
        get() = if (legacyHits.isEmpty()) listOfNotNull(previewHit) else legacyHits

    /**
     * Counts above 99 show as 99+, so 100 gives 99+ while 99 gives 99.
     */
    val matchedMessageCountText: String
        get() = if (matchedMessageCount > 99) {
            "99+"
        } else {
            matchedMessageCount.toString()
        }
}
