/*
 * Identifies a message at one update version; data-class equality compares both fields.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationBlockedVisibilityKey(
    val messageId: String,
    val updateVersion: Long
)
