/*
 * Computes which neighbouring pager page is being revealed during a scroll, and returns null once
 * scrolling stops. The fallback is the previous value, which is kept in a state holder that the
 * caller updates.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlin.math.abs

/**
 * For example, with current page 3, target page 3 and offset 0.2 the result is 4. A target of 5
 * from page 3 is more than one page away, so the offset decides instead. An offset of 0.005 keeps
 * the stored value.
 */
internal class DiscoverScreen18Lambda1(
    private val pagerState: PagerState,
    private val visibleAdjacentPageIndexDelegate: MutableState<Int?>
) : () -> Int? {
    // 滚动中按目标页或偏移方向推算相邻页索引，偏移过小时沿用上次的值
    override fun invoke(): Int? = if (!pagerState.isScrollInProgress) null else if (pagerState.targetPage != pagerState.currentPage && abs(pagerState.targetPage - pagerState.currentPage) <= 1) pagerState.targetPage else if (pagerState.currentPageOffsetFraction > 0.01f) pagerState.currentPage + 1 else if (pagerState.currentPageOffsetFraction < -0.01f) pagerState.currentPage - 1 else visibleAdjacentPageIndexDelegate.value
}
