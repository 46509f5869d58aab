/*
 * Private to this file, and the given string is never read.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageListStringIgnored : (String) -> Unit {
    override fun invoke(
        p1: String,
    ) = Unit
}
