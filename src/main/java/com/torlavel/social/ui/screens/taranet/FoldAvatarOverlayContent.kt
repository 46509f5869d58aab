/*
 * Composable content that draws the fold avatar overlay from a painter and forwards the click
 * handler as the avatar click.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.painter.Painter

private class FoldAvatarOverlayContent(
    private val painter: Painter,
    private val foldAvatarScale: State<Float>,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraNetMomentFeedFoldAvatarOverlay(
            painter = painter,
            progressState = foldAvatarScale,
            onAvatarClick = onClick
        )
    }
}
