/*
 * Stateless singleton Function0, so calling it any number of times does nothing.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationMessageListEmptyCallbackB :
    Function0<Unit> {
    override fun invoke() = Unit
}
