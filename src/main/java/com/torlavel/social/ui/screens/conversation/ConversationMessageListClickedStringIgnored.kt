/*
 * Singleton single-string function whose invoke discards its argument and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationMessageListClickedStringIgnored :
    Function1<String, Unit> {
    override fun invoke(
        p1: String,
    ) = Unit
}
