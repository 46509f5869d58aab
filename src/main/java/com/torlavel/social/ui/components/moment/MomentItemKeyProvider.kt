/*
 * Derives an item key from a list index by applying the key callback to items[index].
 */
package com.torlavel.social.ui.components.moment

/**
 * 项目键提供器。
 */
class MomentItemKeyProvider(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) {
    operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
