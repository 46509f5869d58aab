/*
 * Tells whether the current pager page, wrapped by realCount, lands on one of the first
 * userFeedCount positions.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

/**
 * 判断当前页对应的位置是否落在 userFeed 范围内
 */
private class UserFeedVisibilityCheck(
    private val pagerState: PagerState,
    private val userFeedCount: Int,
    private val realCount: State<Int>
) : () -> Boolean {
    override fun invoke(): Boolean {
        val page = pagerState.currentPage
        // Page 13 with a realCount of 8 wraps to 5. With a userFeedCount of 5, the check returns
        // false.
        val realIndex = page % realCount.value
        return realIndex < userFeedCount
    }
}
