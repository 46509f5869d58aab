/*
 * Bundles a search's matched contacts and message groups and, unless sections are passed in,
 * derives display sections from them; preview getters cap each list at PREVIEW_COUNT and report
 * overflow.
 */
package com.torlavel.social.model.message

data class MessageSearchResult(
    val normalizedQuery: String,
    val contacts: List<MessageSearchContactResult>,
    val messageGroups: List<MessageSearchMessageGroup>,
    val sections: List<MessageSection> = buildList {
        if (contacts.isNotEmpty()) {
            add(
                MessageSection.ContactsSection(
                    title = "联系人",
                    items = contacts,
                    hasMore = contacts.size > PREVIEW_COUNT,
                ),
            )
        }
        if (messageGroups.isNotEmpty()) {
            add(
                MessageSection.ConversationsSection(
                    title = "聊天记录",
                    items = messageGroups,
                    hasMore = messageGroups.size > PREVIEW_COUNT,
                ),
            )
        }
    },
) {
    val contactPreview: List<MessageSearchContactResult>
        get() = contacts.take(PREVIEW_COUNT)

    val messagePreview: List<MessageSearchMessageGroup>
        get() = messageGroups.take(PREVIEW_COUNT)

    // Matches the hasMore flag of the default sections, but an explicitly passed sections list
    // need not agree.
    val hasMoreContacts: Boolean
        get() = contacts.size > PREVIEW_COUNT

    val hasMoreMessages: Boolean
        get() = messageGroups.size > PREVIEW_COUNT

    companion object {
        const val PREVIEW_COUNT = 3

        val empty = MessageSearchResult(
            normalizedQuery = "",
            contacts = emptyList(),
            messageGroups = emptyList(),
        )
    }
}
