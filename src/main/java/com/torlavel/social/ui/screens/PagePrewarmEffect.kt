/*
 * Once the pager has come to rest, requests the cover, avatar, agent avatar and up to two skill
 * icons for the cards just before and after the current one. It returns early if a scroll is in
 * progress when called, if one is still running after a 200 ms wait, or if there are no cards or
 * feeds. Neighbour indexes wrap around the real card count.
 */
package com.torlavel.social.ui.screens

import android.content.Context

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

import coil.size.Scale

import com.torlavel.social.viewmodel.discover.UserFeedsState

import kotlinx.coroutines.delay

private suspend fun pagePrewarmEffect(
    pagerState: PagerState,
    context: Context,
    coverWidthPx: Int,
    coverHeightPx: Int,
    prewarmAvatarSizePx: Int,
    prewarmAgentAvatarSizePx: Int,
    prewarmSkillIconSizePx: Int,
    feedsState: State<UserFeedsState>,
    realCount: State<Int>,
    pair: Pair<Int, Boolean>
) {
    val (currentPage, isScrolling) = pair
    if (isScrolling) {
        return
    }

    // If scrolling resumes during this wait, nothing is loaded.
    delay(200L)
    if (pagerState.isScrollInProgress) {
        return
    }

    val feeds = feedsState.value.userFeeds
    val cardCount = realCount.value
    if (cardCount <= 0 || feeds.isEmpty()) {
        return
    }

    // Prewarm images of the neighbouring pages once scrolling has settled.
    for (offset in -1 until 2) {
        if (offset == 0) continue

        // floorMod keeps negative offsets in range, so page 0 with 5 cards gives index 4 for
        // offset -1.
        val realIndex = Math.floorMod(currentPage + offset, cardCount)
        // Skipped when the feed list is shorter than the card count.
        val feed = feeds.getOrNull(realIndex) ?: continue
        context.loadAvatarImage(
            feed.userProfile.backgroundUrl,
            feed.userProfile.backgroundUrl.orEmpty(),
            coverWidthPx,
            coverHeightPx,
            Scale.FILL
        )
        context.loadImage(
            feed.userProfile.avatarUrl,
            feed.userProfile.avatarUrl,
            prewarmAvatarSizePx,
            Scale.FILL
        )
        context.loadImage(
            feed.agentConfig.avatarUrl,
            feed.agentConfig.avatarUrl,
            prewarmAgentAvatarSizePx,
            Scale.FIT
        )
        // A missing skill card yields an empty list, so no icons are requested.
        feed.skillCard?.skills.orEmpty()
            .take(2)
            .forEach { skill ->
                context.loadImage(
                    skill.skillIcon,
                    skill.skillIcon.orEmpty(),
                    prewarmSkillIconSizePx,
                    Scale.FIT
                )
            }
    }
}
