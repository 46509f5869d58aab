/*
 * Wraps a pager's scroll state as a no-argument Boolean function that reads isScrollInProgress
 * afresh on each call.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState

internal class PagerScrollInProgress(
    private val pagerState: PagerState
) : () -> Boolean {
    override fun invoke(): Boolean {
        return pagerState.isScrollInProgress
    }
}
