/*
 * Wraps another comparator and breaks its ties by comparing moment ids.
 */
package com.torlavel.social.viewmodel.taranet

class MomentIdTieBreakComparator<T>(
    private val delegate: Comparator<T>
) : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        val compare = delegate.compare(left, right)
        // Only a zero result from the delegate falls through to the momentId comparison, so equal
        // keys still get a fixed order.
        if (compare != 0) return compare
        return compareValues(
            (left as TaraNetVisibleMoment).momentId,
            (right as TaraNetVisibleMoment).momentId
        )
    }
}
