package com.torlavel.social.ui.screens

/**
 * It returns null for every index that is in range.
 */
class IndexedItemLookupFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // The item is read for its index check only; the content type is always null.
    override fun invoke(index: Int): Any? {
        // An index out of range throws here rather than quietly returning null.
        items[index]
        return null
    }
}
