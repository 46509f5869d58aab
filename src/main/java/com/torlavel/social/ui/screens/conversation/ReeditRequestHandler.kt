/*
 * Sends a re-edit request for a message id to the view model, always paired with the session id
 * fixed when the handler was built.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class ReeditRequestHandler(
    private val viewModel: ConversationDetailViewModel,
    private val reeditSessionId: String,
) : (String) -> Unit {
    override fun invoke(messageId: String) {
        viewModel.requestReedit(
            reeditSessionId,
            messageId,
        )
    }
}
