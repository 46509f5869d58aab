/*
 * Builds pager keys by wrapping the page index over the real item count.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.discover.UserFeedsState

private class PageKeyProvider(
    private val realCount: State<Int>,
    private val feedsState: State<UserFeedsState>
) : (Int) -> Any {
    override fun invoke(page: Int): Any {
        // With a realCount of 3, page 7 maps to index 1. The page suffix keeps keys unique when a
        // user repeats.
        val realIndex = page % realCount.value
        return if (realIndex < feedsState.value.userFeeds.size) {
            "${feedsState.value.userFeeds[realIndex].userProfile.userID}_$page"
        } else {
            "countdown_page_key_$page"
        }
    }
}
