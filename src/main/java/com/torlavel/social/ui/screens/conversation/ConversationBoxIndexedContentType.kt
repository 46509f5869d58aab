/*
 * Gives each lazy-list index a content type; it returns null for every index, so all conversation
 * rows share one type.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationListItem

private class ConversationBoxIndexedContentType(
    private val items: List<ConversationListItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        return null
    }
}
