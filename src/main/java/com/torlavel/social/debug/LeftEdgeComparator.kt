/*
 * Orders elements by ascending left edge; each must be an AiTestVisualBounds or the cast throws.
 */
package com.torlavel.social.debug

private class LeftEdgeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val boundsA = (a as AiTestVisualBounds).left
        val boundsB = (b as AiTestVisualBounds).left
        return compareValues(boundsA, boundsB)
    }
}
