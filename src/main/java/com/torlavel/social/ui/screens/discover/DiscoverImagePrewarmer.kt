/*
 * Prefetches a Discover feed card's images through loadAvatarImage at pixel sizes chosen by the
 * caller.
 */
package com.torlavel.social.ui.screens.discover

import android.content.Context
import coil.size.Scale
import com.torlavel.social.ui.screens.loadAvatarImage
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

/**
 * Loads the images of a feed card into the image cache before its page becomes visible: cover,
 * avatar, agent avatar and the first two skill icons.
 */
internal object DiscoverImagePrewarmer {
    fun prewarm(
        context: Context,
        feed: UserFeedUiModel,
        coverWidthPx: Int,
        coverHeightPx: Int,
        avatarSizePx: Int,
        agentAvatarSizePx: Int,
        skillIconSizePx: Int
    ) {
        // The cover and user avatar use Scale.FILL, and the agent avatar and skill icons use
        // Scale.FIT, each at the sizes passed in.
        context.loadAvatarImage(feed.userProfile.backgroundUrl, feed.userProfile.backgroundUrl, coverWidthPx, coverHeightPx, Scale.FILL)
        context.loadAvatarImage(feed.userProfile.avatarUrl, feed.userProfile.avatarUrl, avatarSizePx, avatarSizePx, Scale.FILL)
        context.loadAvatarImage(feed.agentConfig.avatarUrl, feed.agentConfig.avatarUrl, agentAvatarSizePx, agentAvatarSizePx, Scale.FIT)
        // A missing skill card prewarms no icons; a card with fewer than two skills prewarms all
        // it has.
        feed.skillCard?.skills.orEmpty()
            .take(2)
            .forEach { skill ->
                context.loadAvatarImage(skill.skillIcon, skill.skillIcon, skillIconSizePx, skillIconSizePx, Scale.FIT)
            }
    }
}
