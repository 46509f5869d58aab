/*
 * Orders visual bounds by their top value alone, smaller first, so equal tops compare as equal.
 */
package com.torlavel.social.debug

import java.util.Comparator

import kotlin.comparisons.compareValues

class BoundsPositionComparator<T : AiTestVisualBounds> : Comparator<T> {
    override fun compare(
        a: T,
        b: T
    ): Int = compareValues(a.top, b.top)
}
