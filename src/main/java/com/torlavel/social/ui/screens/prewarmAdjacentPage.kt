/*
 * Sets or clears the page index to prewarm, working from a settled/page pair of the kind that
 * DiscoverScreen19Lambda1 produces.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 空闲 260ms 后，若页面已停稳且仍停在同一页，则预热下一页。
 */
internal suspend fun prewarmAdjacentPage(
    debouncedPair: Pair<Boolean, Int>,
    pagerState: PagerState,
    prewarmAdjacentPageIndexDelegate: MutableState<Int?>
) {
    // An unsettled pair clears the index at once, with no waiting.
    if (!debouncedPair.first) {
        prewarmAdjacentPageIndexDelegate.value = null
        return
    }
    delay(260L)
    // The pager is checked again after the delay because it may have moved in the meantime. For
    // example, a pair (true, 4) that is still on page 4 stores 5; no bound against the page count
    // is applied here. If the check fails, the earlier index is left unchanged.
    if (isPagerSettled(pagerState) && pagerState.currentPage == debouncedPair.second) {
        prewarmAdjacentPageIndexDelegate.value = debouncedPair.second + 1
    }
}
