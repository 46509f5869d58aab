/*
 * Private to this file, and holds no state between invocations.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageListEmptyCallbackE : () -> Unit {
    override fun invoke() = Unit
}
