/*
 * Singleton Function0 whose invoke does nothing and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationMessageListEmptyCallbackA :
    Function0<Unit> {
    override fun invoke() = Unit
}
