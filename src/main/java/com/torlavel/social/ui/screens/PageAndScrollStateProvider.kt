/*
 * Wraps the pager so callers read the current page and whether a scroll is in progress as one
 * pair.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState

private class PageAndScrollStateProvider(
    private val pagerState: PagerState
) : () -> Pair<Int, Boolean> {
    override fun invoke(): Pair<Int, Boolean> =
        pagerState.currentPage to pagerState.isScrollInProgress
}
