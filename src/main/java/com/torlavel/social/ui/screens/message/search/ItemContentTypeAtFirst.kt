/*
 * Gives the content type of the item at a list index by passing that item to contentType.
 */
package com.torlavel.social.ui.screens.message.search

internal class ItemContentTypeAtFirst(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
