package com.torlavel.social.model.conversation

import kotlin.collections.IndexedValue
import kotlin.comparisons.compareValues

/**
 * Ties on the wrapped comparator fall back to index, so no two distinct indices compare equal.
 */
class IndexTiebreakComparator<T>(
    @JvmField val comparator: Comparator<in IndexedValue<T>>,
) : Comparator<IndexedValue<T>> {
    override fun compare(
        a: IndexedValue<T>,
        b: IndexedValue<T>,
    ): Int {
        // The wrapped comparator decides first, and the index is consulted only when it returns
        // zero.
        val primary = comparator.compare(a, b)
        // Ties are ordered by descending original index.
        return if (primary != 0) primary else compareValues(b.index, a.index)
    }
}
