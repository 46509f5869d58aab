/*
 * Box-scoped composable content that draws the dispatch avatar from a stored avatar URL and color
 * list.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class DispatchPanelContent(
    private val currentTaraAvatarUrl: String,
    private val currentTaraColors: List<Color>
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        TaraNetMomentFeedDispatchAvatar(
            avatar = currentTaraAvatarUrl,
            avatarColorList = currentTaraColors
        )
    }
}
