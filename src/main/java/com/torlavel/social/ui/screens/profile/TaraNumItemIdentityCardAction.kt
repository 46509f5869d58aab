/*
 * Implements the () -> Unit function type, so an instance can be passed directly as a callback.
 * The haptic feedback always fires before the supplied openIdentityCard lambda runs.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/** Gives long-press haptic feedback, then opens the identity card. */
internal class TaraNumItemIdentityCardAction(
    private val haptic: HapticFeedback,
    private val openIdentityCard: () -> Unit
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        openIdentityCard()
    }
}
