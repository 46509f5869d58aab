/*
 * Text-change callback that ignores the new text and does nothing.
 */
package com.torlavel.social.ui.screens.conversation

internal object ConversationMessageBubbleOnTextChange : (String) -> Unit {
    override fun invoke(text: String) = Unit
}
