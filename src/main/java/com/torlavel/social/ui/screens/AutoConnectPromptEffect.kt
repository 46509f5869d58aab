/*
 * Shows the auto-connect prompt for one user and hides any recommend reason, then hides the prompt
 * three seconds later.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

private suspend fun autoConnectPromptEffect(
    userId: String,
    autoConnectAlreadyExploredPromptUserId: MutableState<String?>,
    recommendReasonVisibleUserId: MutableState<String?>
) {
    autoConnectAlreadyExploredPromptUserId.value = userId
    recommendReasonVisibleUserId.value = null
    delay(3_000L)
    // Skipped when a newer user's prompt replaced this one meanwhile.
    if (autoConnectAlreadyExploredPromptUserId.value == userId) {
        autoConnectAlreadyExploredPromptUserId.value = null
    }
}
