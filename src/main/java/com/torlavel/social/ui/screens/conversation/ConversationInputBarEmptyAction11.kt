/*
 * An empty action that, when invoked, has no effect at all.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationInputBarEmptyAction11 : () -> Unit {
    override fun invoke() = Unit
}
