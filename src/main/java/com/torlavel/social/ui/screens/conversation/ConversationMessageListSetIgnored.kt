/*
 * Accepts a set of any element type and discards it unread.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationMessageListSetIgnored :
    Function1<Set<*>, Unit> {
    override fun invoke(
        p1: Set<*>,
    ) = Unit
}
