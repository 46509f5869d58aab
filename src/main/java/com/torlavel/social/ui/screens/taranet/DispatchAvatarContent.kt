/*
 * Wraps the dispatch avatar composable in a class that captures a possibly null avatar URL and a
 * colour list, so it can be passed as composable content.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class DispatchAvatarContent(
    private val avatarUrl: String?,
    private val taraColors: List<Color>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The nullable URL is forwarded as is, so handling of a missing avatar belongs to the
        // called composable.
        TaraNetMomentFeedDispatchAvatar(
            avatar = avatarUrl,
            avatarColorList = taraColors
        )
    }
}
