/*
 * Composable content lambda that renders TaraProtectAvatarWithGlow with the stored avatar URL and
 * glow color, so both values travel as one callable object.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class TaraProtectAvatarWithGlowContent(
    private val taraAvatarUrl: String,
    private val avatarGlowColor: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraProtectAvatarWithGlow(
            resolvedAvatarUrl = taraAvatarUrl,
            glowColor = avatarGlowColor,
        )
    }
}
