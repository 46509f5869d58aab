/*
 * Turns a key function that takes an index and an item into an index-only key lambda by looking up
 * the item in items.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationListItem

private class ConversationBoxIndexedKey(
    private val key: (Int, ConversationListItem) -> Any,
    private val items: List<ConversationListItem>,
) : (Int) -> Any {
    /**
     * items must be the same list the lazy list is laid out from, since items[index] throws for an
     * out-of-range index.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
