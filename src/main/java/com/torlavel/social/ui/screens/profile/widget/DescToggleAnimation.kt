package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.runDescToggleAnimation(
    targetShowAll: Boolean,
    hasImages: Boolean,
    descAlpha: Animatable<Float, AnimationVector1D>,
    foregroundImageAlpha: Animatable<Float, AnimationVector1D>,
    isShowAllDesc: MutableState<Boolean>,
    isDescToggleAnimating: MutableState<Boolean>,
) {
    // Step 1: fade out — desc text always, foreground image only if present
    val fadeOutJobs = buildList {
        add(async { runDescFadeOut(descAlpha) })
        if (hasImages) add(async { runForegroundFadeOut(targetShowAll, foregroundImageAlpha) })
    }
    // Both fade-outs must finish before the state flips, or new content would appear while still
    // visible.
    fadeOutJobs.awaitAll()

    // Step 2: flip state — slot fades back in showing new content
    isShowAllDesc.value = targetShowAll
    // The image returns only when images exist and the description is collapsed; expanding keeps
    // it at 0.
    val imageTarget = if (hasImages && !targetShowAll) 1f else 0f

    // Step 3: fade in — desc text always, foreground image only if present
    val revealJobs = buildList {
        add(async { runDescReveal(descAlpha) })
        if (hasImages) add(async { runForegroundReveal(foregroundImageAlpha, imageTarget) })
    }
    revealJobs.awaitAll()

    // Cleared only after both reveals complete; cancellation before this leaves the flag true.
    isDescToggleAnimating.value = false
}
