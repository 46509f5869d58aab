/*
 * Produces a snapshot pairing whether the pager is settled, according to isPagerSettled, with its
 * current page. prewarmAdjacentPage consumes a pair of this shape.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState

internal class DiscoverScreen19Lambda1(
    private val pagerState: PagerState
) : () -> Pair<Boolean, Int> {
    override fun invoke(): Pair<Boolean, Int> = isPagerSettled(pagerState = pagerState) to pagerState.currentPage
}
