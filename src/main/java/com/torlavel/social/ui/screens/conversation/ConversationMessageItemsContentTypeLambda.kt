/*
 * Lets a contentType function that takes an item be called with a list index instead.
 */
package com.torlavel.social.ui.screens.conversation

/**
 * 按索引取出 [items] 中的条目并返回其 contentType。
 */
class ConversationMessageItemsContentTypeLambda(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) {
    operator fun invoke(index: Int): Any {
        // An index outside items throws from the list access.
        return contentType(items[index])
    }
}
