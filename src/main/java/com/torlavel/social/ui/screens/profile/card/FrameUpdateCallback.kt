/*
 * Per-frame callback that holds the page start time, the reduce-motion flag and the target states.
 * It passes each frame time to CardFrameUpdater.update together with the motion frame and beam
 * time states.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState

internal class FrameUpdateCallback(
    private val pageStartNanos: Long,
    private val reduceMotion: Boolean,
    private val motionFrame: MutableState<IdentityCardMotionFrame>,
    private val beamTimeMillis: MutableState<Long>,
) : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) = CardFrameUpdater.update(
        pageStartNanos = pageStartNanos,
        reduceMotion = reduceMotion,
        motionFrame = motionFrame,
        beamTimeMillis = beamTimeMillis,
        frameTimeNanos = frameTimeNanos,
    )
}
