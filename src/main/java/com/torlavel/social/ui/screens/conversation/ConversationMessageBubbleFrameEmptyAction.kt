package com.torlavel.social.ui.screens.conversation

/**
 * No-op frame action: each call does nothing and returns Unit.
 */
internal object ConversationMessageBubbleFrameEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
