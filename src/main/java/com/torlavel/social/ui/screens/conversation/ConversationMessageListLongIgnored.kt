/*
 * Accepts a Long and discards it, and the object holds no state.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageListLongIgnored : (Long) -> Unit {
    override fun invoke(
        p1: Long,
    ) = Unit
}
