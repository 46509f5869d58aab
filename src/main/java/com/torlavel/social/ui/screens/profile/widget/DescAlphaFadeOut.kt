package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

// ── Desc toggle animation (fade out -> toggle -> fade in) ─────────────────────
internal suspend fun runDescFadeOut(descAlpha: Animatable<Float, AnimationVector1D>) {
    // Fades the description to fully transparent over 150 ms; suspends until finished or
    // cancelled.
    descAlpha.animateTo(0f, tween(150))
}
