/*
 * Returns an emoji's emojiId, which fits the (Emoji) -> Any shape that EmojiPickerItemsKey takes.
 */
package com.torlavel.social.ui.screens.chat

import app.chat.model.Emoji

internal object EmojiPickerIdSelector : Function1<Emoji, Any> {
    override fun invoke(item: Emoji): Any = item.emojiId
}
