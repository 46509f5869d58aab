/*
 * Turns a grid index into a key by applying key to the emoji at that index in items.
 */
package com.torlavel.social.ui.screens.chat

import app.chat.model.Emoji

internal class EmojiPickerItemsKey(
    private val key: (Emoji) -> Any,
    private val items: List<Emoji>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
