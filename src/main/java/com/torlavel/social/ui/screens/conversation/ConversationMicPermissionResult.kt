/*
 * Two flags: whether a voice start is still pending and whether the settings dialog should show.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationMicPermissionResult(
    val pendingStartVoice: Boolean,
    val showSettingsDialog: Boolean
)
