/*
 * Uses the delegate's order and breaks its ties by ascending left edge; the AiTestVisualBounds
 * casts run only on ties.
 */
package com.torlavel.social.debug

private class TieBreakByLeftComparator<T>(
    private val delegate: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val nested = delegate.compare(a, b)
        if (nested != 0) return nested
        val boundsA = (a as AiTestVisualBounds).left
        val boundsB = (b as AiTestVisualBounds).left
        return compareValues(boundsA, boundsB)
    }
}
