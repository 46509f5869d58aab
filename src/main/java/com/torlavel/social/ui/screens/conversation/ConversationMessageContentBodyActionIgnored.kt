/*
 * A singleton function object whose invoke ignores the given conversation action and returns Unit,
 * so handing it in as a handler does nothing.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationTextProjection

// No-op callback for conversation actions.
private object ConversationMessageContentBodyActionIgnored :
    Function1<ConversationTextProjection.ConversationAction, Unit> {
    override fun invoke(
        p1: ConversationTextProjection.ConversationAction,
    ) = Unit
}
