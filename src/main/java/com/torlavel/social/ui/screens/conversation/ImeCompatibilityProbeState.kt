/*
 * Bundles an IME compatibility mode with a callback for keyboard-show requests, and compares by
 * value.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.ime.ImeCompatibilityMode

data class ImeCompatibilityProbeState(
    val mode: ImeCompatibilityMode,
    val onKeyboardShowRequested: () -> Unit,
)
