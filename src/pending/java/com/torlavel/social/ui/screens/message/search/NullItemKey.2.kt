package com.torlavel.social.ui.screens.message.search

/**
 * Key selector that always yields null for any item.
 */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
