/*
 * Runs the Tara help empty widget: an optional 250 ms fade of alpha to 1, plus a loop that writes
 * every frame time into timeState until the coroutine is cancelled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.withFrameMillis
import com.torlavel.social.debug.AiTestTimelineRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal suspend fun fadeInEmptyWidget(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, animationSpec = tween(250))
}

internal suspend fun CoroutineScope.runEmptyWidgetTimer(
    shouldAnimate: Boolean,
    alpha: Animatable<Float, AnimationVector1D>,
    timeState: MutableLongState,
) {
    // The frameCount < 5 check stops further increments after five frames, so the counter cannot
    // overflow in the endless loop.
    var frameCount = 0
    if (shouldAnimate) {
        AiTestTimelineRecorder.record("tara_help", "empty_animation", "started")
        // Launched as a child so the fade runs alongside the frame loop instead of delaying it.
        launch { fadeInEmptyWidget(alpha) }
    }
    while (isActive) {
        withFrameMillis(FrameTimeUpdater(timeState))
        // Records the "advanced" event once, on the fifth frame.
        if (shouldAnimate && frameCount < 5 && ++frameCount == 5) {
            AiTestTimelineRecorder.record("tara_help", "empty_animation", "advanced")
        }
    }
}
