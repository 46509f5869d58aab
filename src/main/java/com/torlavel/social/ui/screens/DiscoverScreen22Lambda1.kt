/*
 * Produces a snapshot of the current page together with a flag. The flag tells whether the pager
 * is mid-scroll while its target, current and settled pages disagree.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState

internal class DiscoverScreen22Lambda1(
    private val pagerState: PagerState
) : () -> Pair<Int, Boolean> {
    override fun invoke(): Pair<Int, Boolean> {
        val page = pagerState.currentPage
        val scrollInProgress = pagerState.isScrollInProgress
        val currentPage = pagerState.currentPage
        val targetPage = pagerState.targetPage
        val settledPage = pagerState.settledPage
        // For example, while scrolling with settled page 2 and current page already 3, the flag is
        // true even if the target is also 3. When no scroll is in progress the flag is false. The
        // values page and currentPage both come from the same property.
        val isSettlingAbruptly =
            scrollInProgress &&
                (targetPage != currentPage || currentPage != settledPage)
        return page to isSettlingAbruptly
    }
}
