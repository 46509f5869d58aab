/*
 * Plays the long-press haptic pulse through the given HapticFeedback when invoked, so it can be
 * passed as a plain callback.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class LongPressHapticAction(
    private val haptic: HapticFeedback,
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
