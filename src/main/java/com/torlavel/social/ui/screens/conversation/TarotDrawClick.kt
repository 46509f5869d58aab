/*
 * Gates tarot draw clicks on an enabled flag. TarotDrawClick binds a message and takes only the
 * nullable Int, while TarotDrawClickForwarder takes both from its caller.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class TarotDrawClick(
    private val contentActionsEnabled: Boolean,
    private val onTarotDrawClick: (ConversationMessageUiState, Int?) -> Unit,
    private val message: ConversationMessageUiState
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // A null value is passed through as is, and nothing here checks it.
        if (contentActionsEnabled) onTarotDrawClick(message, value)
    }
}

internal class TarotDrawClickForwarder(
    private val actionsEnabled: Boolean,
    private val onTarotDrawClick: (ConversationMessageUiState, Int?) -> Unit
) : (ConversationMessageUiState, Int?) -> Unit {
    override fun invoke(source: ConversationMessageUiState, integer: Int?) {
        if (actionsEnabled) {
            onTarotDrawClick(source, integer)
        }
    }
}
