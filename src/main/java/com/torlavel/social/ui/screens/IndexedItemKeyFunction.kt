/*
 * Maps a list index to the key computed from that index and its item.
 */
package com.torlavel.social.ui.screens

class IndexedItemKeyFunction(
    private val keySelector: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keySelector(index, items[index])
}
