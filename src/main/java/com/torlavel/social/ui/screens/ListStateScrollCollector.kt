/*
 * Converts list scroll snapshots into a header offset. Each emission derives a pixel delta against
 * the first index, offset and item size that the previous call stored in the Ref cells, adds it to
 * the offset state and clamps the result to 0..maxOffsetPx.
 */
package com.torlavel.social.ui.screens

/** [kotlinx.coroutines.flow.FlowCollector] lambda that interprets scroll deltas into header offset px. */
private class ListStateScrollCollector(
    private val lastItemSize: kotlin.jvm.internal.Ref.IntRef,
    private val lastFirstIndex: kotlin.jvm.internal.Ref.IntRef,
    private val lastScrollOffset: kotlin.jvm.internal.Ref.IntRef,
    private val maxOffsetPx: Float,
    private val currentOffsetPx: androidx.compose.runtime.MutableFloatState,
) : kotlinx.coroutines.flow.FlowCollector<Triple<Int, Int, List<androidx.compose.foundation.lazy.LazyListItemInfo>>> {
    override suspend fun emit(value: Triple<Int, Int, List<androidx.compose.foundation.lazy.LazyListItemInfo>>) {
        val (firstIdx, firstOffset, visible) = value
        val prevFirst = lastFirstIndex.element
        val prevOffset = lastScrollOffset.element
        val prevItemSize = lastItemSize.element
        val curItemSize: Int
        val delta =
            if (firstIdx != prevFirst) {
                val sizeFromVisible = visible
                    .firstOrNull { it.index == firstIdx }
                    ?.size
                    ?: 0
                curItemSize = sizeFromVisible
                // The list scrolled back to an earlier item. For example, prevOffset 30, new item
                // size 100 and firstOffset 80 give 80 - 100 - 30 = -50. An unknown size falls back
                // to -50.
                if (firstIdx < prevFirst) {
                    if (curItemSize != 0) firstOffset - curItemSize - prevOffset else -50
                } else {
                    // The list moved forward, so the delta is what remained of the old item plus
                    // how far into the new one. For example, prevItemSize 100, prevOffset 70 and
                    // firstOffset 10 give 40.
                    if (curItemSize != 0) {
                        val overshoot = firstOffset
                        prevItemSize - prevOffset + overshoot
                    } else {
                        50
                    }
                }
            } else {
                curItemSize = prevItemSize
                firstOffset - prevOffset
            }
        // Scrolling DOWN (delta > 0) collapses (offset increases),
        // scrolling UP (delta < 0) expands (offset decreases).
        currentOffsetPx.floatValue =
            (currentOffsetPx.floatValue + delta).coerceIn(0f, maxOffsetPx)
        // These are stored only after the offset update, so the next emission measures from this
        // snapshot.
        lastFirstIndex.element = firstIdx
        lastScrollOffset.element = firstOffset
        lastItemSize.element = curItemSize
    }
}
