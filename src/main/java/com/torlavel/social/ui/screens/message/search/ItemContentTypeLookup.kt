/*
 * Adapts a per-item content-type function into an index-based lookup over items.
 */
package com.torlavel.social.ui.screens.message.search

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
