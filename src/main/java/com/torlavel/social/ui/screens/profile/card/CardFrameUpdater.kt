/*
 * Turns one frame timestamp into the identity card's two animation inputs. It writes both into
 * MutableState owned by the caller, so the card recomposes from them.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState

/**
 * Per-frame update of the identity card: the motion frame follows the time since page start, the
 * beam follows absolute frame time so its phase does not reset when the page restarts.
 */
internal object CardFrameUpdater {
    fun update(
        pageStartNanos: Long,
        reduceMotion: Boolean,
        motionFrame: MutableState<IdentityCardMotionFrame>,
        beamTimeMillis: MutableState<Long>,
        frameTimeNanos: Long,
    ) {
        // Converts nanoseconds to milliseconds and clamps at 0. A frame 5 ms before pageStartNanos
        // therefore yields 0 rather than -5, so the beam state never sees negative time.
        val elapsedMillis = ((frameTimeNanos - pageStartNanos) / 1_000_000L).coerceAtLeast(0L)
        motionFrame.value = IdentityCardBeamAnimator.createBeamState(elapsedMillis, reduceMotion)
        // Whole milliseconds of the raw frame time; for example, 2_500_000_000 ns gives 2500.
        beamTimeMillis.value = (frameTimeNanos / 1_000_000L).coerceAtLeast(0L)
    }
}
