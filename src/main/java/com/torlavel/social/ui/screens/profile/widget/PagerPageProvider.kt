/*
 * Reads the pager's current page each time it is invoked, not once.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.pager.PagerState

internal class PagerPageProvider(private val pagerState: PagerState) : () -> Int {
    override fun invoke() = pagerState.currentPage
}
