package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

// Scrolls by a fixed distance, then jumps back to the first item, forever.
suspend fun LazyListState.scrollContinuously(scrollDistance: Float) {
    // Never returns normally; it ends only when the calling coroutine is cancelled, which also
    // stops the running animation.
    while (true) {
        animateScrollBy(
            value = scrollDistance,
            animationSpec = tween(
                durationMillis = 10_000,
                easing = LinearEasing,
            ),
        )
        // The jump back resets the offset so the next pass repeats the same 10-second linear
        // motion from the start.
        scrollToItem(index = 0)
    }
}
