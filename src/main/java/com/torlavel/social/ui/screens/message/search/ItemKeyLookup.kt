/*
 * Adapts a per-item key function into an index-based key lookup over items.
 */
package com.torlavel.social.ui.screens.message.search

private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
