package com.torlavel.social.ui.screens.conversation

/**
 * Empty action object whose invoke does nothing and returns Unit.
 */
internal object ConversationMessageBubbleEmptyAction13 : () -> Unit {
    override fun invoke() = Unit
}
