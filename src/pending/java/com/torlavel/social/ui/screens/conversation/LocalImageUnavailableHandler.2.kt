package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * actionsEnabled is fixed at construction, so a new handler is needed when it changes.
 */
internal class LocalImageUnavailableHandler(
    private val actionsEnabled: Boolean,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit
) : (ConversationMessageUiState, String, String) -> Unit {
    /**
     * Drops the report when actions are disabled; local and remote are passed on unchanged in that
     * order.
     */
    override fun invoke(source: ConversationMessageUiState, local: String, remote: String) {
        if (actionsEnabled) {
            onLocalImageUnavailable(source, local, remote)
        }
    }
}
