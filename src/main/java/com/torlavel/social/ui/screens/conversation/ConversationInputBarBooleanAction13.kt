/*
 * A no-op Boolean callback whose invoke discards the value it receives.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationInputBarBooleanAction13 : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = Unit
}
