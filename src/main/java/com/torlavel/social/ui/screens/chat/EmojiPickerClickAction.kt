/*
 * Binds one emoji to a click callback, so invoking it passes that emoji to onEmojiClick.
 */
package com.torlavel.social.ui.screens.chat

import app.chat.model.Emoji

private class EmojiPickerClickAction(
    private val onEmojiClick: (Emoji) -> Unit,
    private val emoji: Emoji
) : () -> Unit {

    override fun invoke() {
        onEmojiClick(emoji)
    }
}
