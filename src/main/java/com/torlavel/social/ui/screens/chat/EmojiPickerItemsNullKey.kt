package com.torlavel.social.ui.screens.chat

// Default content type: no item of the grid has one.
internal object EmojiPickerItemsNullKey : (Any?) -> Any? {
    /**
     * Always returns null, so every cell shares one content type.
     */
    override fun invoke(value: Any?): Any? = null
}
