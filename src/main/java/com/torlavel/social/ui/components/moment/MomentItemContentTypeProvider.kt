/*
 * Turns a list index into a content type by passing items[index] to the callback, so the index
 * must lie within items.
 */
package com.torlavel.social.ui.components.moment

/**
 * 项目内容类型提供器。
 */
class MomentItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) {
    operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
