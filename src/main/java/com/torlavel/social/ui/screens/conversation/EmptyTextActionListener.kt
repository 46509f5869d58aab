/*
 * Shared listener that accepts any ConversationAction and ignores it, returning Unit with no side
 * effects.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationTextProjection

internal object EmptyTextActionListener : (ConversationTextProjection.ConversationAction) -> Unit {
    override fun invoke(it: ConversationTextProjection.ConversationAction) = Unit
}
