/*
 * Runs the optional long-click callback if one was given, and otherwise does nothing.
 */
package com.torlavel.social.ui.screens.conversation

private class ConversationImageLongClickAction(
    private val imageLongClick: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        imageLongClick?.invoke()
    }
}
