/*
 * A Long callback that ignores the number passed to it.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationInputBarLongAction12 : (Long) -> Unit {
    override fun invoke(p1: Long) = Unit
}
