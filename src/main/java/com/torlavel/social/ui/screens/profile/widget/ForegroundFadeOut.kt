/*
 * Fades the foreground image out over 150 ms when switching to show-all.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun runForegroundFadeOut(
    targetShowAll: Boolean,
    foregroundImageAlpha: Animatable<Float, AnimationVector1D>
) {
    // Otherwise the target is the current alpha, so alpha stays put.
    val target = if (targetShowAll) 0f else foregroundImageAlpha.value
    foregroundImageAlpha.animateTo(target, tween(150))
}
