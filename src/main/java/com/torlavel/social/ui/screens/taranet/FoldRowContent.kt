/*
 * Composable content that draws a fold row, mapping its count, avatar URL and avatar-visibility
 * flag onto the row's parameters and passing the click as the enter-fold action.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.Composable

private class FoldRowContent(
    private val count: Int,
    private val avatarUrl: String,
    private val showAvatar: Boolean,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraNetMomentFeedFoldRow(
            enterCount = count,
            viewerAvatarUrl = avatarUrl,
            showViewerAvatar = showAvatar,
            onEnterFold = onClick
        )
    }
}
