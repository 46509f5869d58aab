/*
 * Holds one typed, titled group of contact search results with its own paging cursor and flag.
 */
package app.profile

import com.torlavel.social.model.foundation.ConversationSearchGroupType

data class ConversationSearchGroup(
    val type: ConversationSearchGroupType,
    val title: String,
    val items: List<ContactSearchResult>,
    val nextCursor: String? = null,
    val hasMore: Boolean
)
