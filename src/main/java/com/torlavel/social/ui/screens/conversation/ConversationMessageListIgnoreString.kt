/*
 * Defines a singleton (String) -> Unit callback that ignores its argument.
 */
package com.torlavel.social.ui.screens.conversation

internal object ConversationMessageListIgnoreString : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
