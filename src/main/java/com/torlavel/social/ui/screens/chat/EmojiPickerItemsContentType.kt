/*
 * Turns a grid index into a content type by applying contentType to the emoji at that index.
 */
package com.torlavel.social.ui.screens.chat

import app.chat.model.Emoji

internal class EmojiPickerItemsContentType(
    private val contentType: (Emoji) -> Any?,
    private val items: List<Emoji>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
