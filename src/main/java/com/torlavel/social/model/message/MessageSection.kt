/*
 * Models search result sections as a sealed interface with a contacts variant and a conversations
 * variant, each with a title and a hasMore flag, so when-expressions over sections can be
 * exhaustive.
 */
package com.torlavel.social.model.message

sealed interface MessageSection {

    val title: String

    val hasMore: Boolean

    data class ContactsSection(
        override val title: String,
        val items: List<MessageSearchContactResult>,
        override val hasMore: Boolean
    ) : MessageSection


    data class ConversationsSection(
        override val title: String,
        val items: List<MessageSearchMessageGroup>,
        override val hasMore: Boolean
    ) : MessageSection
}
