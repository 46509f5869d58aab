/*
 * Stop action that plays a long-press haptic and then runs the caller's click callback.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

private class AutoConnectStopDockButtonStopAction(
    private val haptic: HapticFeedback,
    private val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Haptic runs first, so feedback fires even if onClick throws.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onClick()
    }
}
