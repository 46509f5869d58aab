/*
 * Immutable value pairing a prompt state with whether seen should persist.
 */
package com.torlavel.social.viewmodel.conversation

internal data class ConversationUpgradePromptTransition(
    val state: ConversationUpgradePromptState,
    val shouldPersistSeen: Boolean,
)
