/*
 * Gives one pager page its role by comparing the page's fixed index with the pager's current,
 * target and settled pages, then with the two adjacent-page indexes held in mutable state.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

// Roles are checked in priority order: current, target, settled, prewarm, visible.
internal class PagerPageRoleProvider(
    private val currentPageIndex: Int,
    private val pagerState: PagerState,
    private val prewarmAdjacentPageIndex: MutableState<Int?>,
    private val visibleAdjacentPageIndex: MutableState<Int?>
) : () -> DiscoverPagerPageRole {
    override fun invoke(): DiscoverPagerPageRole {
        val i = currentPageIndex
        val cur = pagerState.currentPage
        val tgt = pagerState.targetPage
        val settled = pagerState.settledPage
        // A null adjacent index never equals a page index, so neither flag is set while those
        // states are null.
        val prewarm = prewarmAdjacentPageIndex.value == currentPageIndex
        val visible = visibleAdjacentPageIndex.value == currentPageIndex
        // The first match wins. With index 3, current 2, target 3 and settled 3 the page is
        // Target, and with index 4, current 3 and prewarm 4 it is Prewarm.
        return when {
            i == cur -> DiscoverPagerPageRole.Current
            i == tgt -> DiscoverPagerPageRole.Target
            i == settled -> DiscoverPagerPageRole.Settled
            prewarm -> DiscoverPagerPageRole.Prewarm
            visible -> DiscoverPagerPageRole.Visible
            else -> DiscoverPagerPageRole.Offscreen
        }
    }
}
