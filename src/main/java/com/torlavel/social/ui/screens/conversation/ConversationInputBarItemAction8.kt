/*
 * A callback accepting any value, which it discards without using.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationInputBarItemAction8 : (Any) -> Unit {
    override fun invoke(p1: Any) = Unit
}
