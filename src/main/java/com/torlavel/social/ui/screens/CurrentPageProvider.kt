/*
 * Exposes the pager's current page as a plain function returning an Int.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState

private class CurrentPageProvider(
    private val pagerState: PagerState
) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
