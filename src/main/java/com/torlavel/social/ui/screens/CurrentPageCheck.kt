/*
 * Each time it is called, it reports whether the pager's current page equals the index fixed at
 * construction.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState

internal class CurrentPageCheck(
    private val pagerState: PagerState,
    private val currentPageIndex: Int
) : () -> Boolean {
    override fun invoke(): Boolean = pagerState.currentPage == currentPageIndex
}
