/*
 * Forwards each conversation action to onTextAction only when actionsEnabled is true; the flag is
 * a constructor val, so it cannot change for an instance.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationTextProjection

private class TextActionClick(
    private val actionsEnabled: Boolean,
    private val onTextAction: (ConversationTextProjection.ConversationAction) -> Unit
) : (ConversationTextProjection.ConversationAction) -> Unit {
    override fun invoke(it: ConversationTextProjection.ConversationAction) {
        if (actionsEnabled) {
            onTextAction(it)
        }
    }
}
