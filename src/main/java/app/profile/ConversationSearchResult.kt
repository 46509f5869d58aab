/*
 * Combines grouped contact results with message hits; the defaults describe an empty, final page.
 */
package app.profile

data class ConversationSearchResult(
    val groups: List<ConversationSearchGroup> = emptyList(),
    val messageHits: List<ConversationSearchMessageHit> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false
)
