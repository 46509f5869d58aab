/*
 * Lets a key function that takes an item be called with a list index instead.
 */
package com.torlavel.social.ui.screens.conversation

/**
 * 按索引取出 [items] 中的条目并返回其 key。
 */
class ConversationMessageItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) {
    operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
