/*
 * Maps a lazy-list index to the item's key by applying key to the item at that index.
 */
package com.torlavel.social.ui.screens.message.search

internal class ItemKeyAtSecond(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
