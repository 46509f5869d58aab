/*
 * Defines a singleton (ConversationShareCardContent) -> Unit callback that ignores its argument
 * and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationShareCardContent

internal object ConversationMessageListIgnoreShareCard : (ConversationShareCardContent) -> Unit {
    override fun invoke(p1: ConversationShareCardContent) = Unit
}
