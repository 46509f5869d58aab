package com.torlavel.social.ui.screens.chat

// Default content type: no quick emoji has one.
internal object QuickEmojisItemsNullKey : (Any?) -> Any? {
    /**
     * Always null: all quick emojis share one content type.
     */
    override fun invoke(value: Any?): Any? = null
}
