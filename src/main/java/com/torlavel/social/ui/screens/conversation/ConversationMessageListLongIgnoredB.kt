/*
 * Private to this file, and the Long argument is ignored on every call.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageListLongIgnoredB : (Long) -> Unit {
    override fun invoke(
        p1: Long,
    ) = Unit
}
