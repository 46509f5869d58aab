/*
 * Wraps HapticFeedback as an (Offset) -> Unit callback that plays the long-press haptic on each
 * call and ignores the offset.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class HapticLongPress(private val haptic: HapticFeedback) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
