/*
 * Defines a singleton (ConversationTextProjection.ConversationAction) -> Unit callback whose
 * invoke ignores the action and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationTextProjection

internal object ConversationMessageListIgnoreTextAction :
    (ConversationTextProjection.ConversationAction) -> Unit {
    override fun invoke(p1: ConversationTextProjection.ConversationAction) = Unit
}
