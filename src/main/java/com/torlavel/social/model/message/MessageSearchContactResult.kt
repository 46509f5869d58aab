/*
 * UI model for one contact search row, keyed by user id. The secondary constructor stores
 * ownerUserId as userId and keeps itemId and sessionId in internal fields, which the computed
 * properties read back.
 */
package com.torlavel.social.model.message

data class MessageSearchContactResult(
    val userId: String,
    val title: String,
    val avatarUrl: String?,
    val highlightRanges: List<IntRange>,
    internal val legacyItemId: String? = null,
    internal val legacySessionId: String? = null,
) {
    constructor(
        itemId: String,
        sessionId: String,
        ownerUserId: String,
        title: String,
        avatarUrl: String?,
        highlightRanges: List<IntRange>,
    ) : this(
        userId = ownerUserId,
        title = title,
        avatarUrl = avatarUrl,
        highlightRanges = highlightRanges,
        legacyItemId = itemId,
        legacySessionId = sessionId,
    )

    /**
     * Falls back to userId when no legacy item id was given.
     */
    val itemId: String
        get() = legacyItemId ?: userId

    /**
     * Empty when no legacy session id was given.
     */
    val sessionId: String
        get() = legacySessionId.orEmpty()

    val ownerUserId: String
        get() = userId
}
