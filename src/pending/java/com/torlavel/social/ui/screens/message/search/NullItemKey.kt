package com.torlavel.social.ui.screens.message.search

/**
 * Returns null for every item, so no item gets an explicit key.
 */
private object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
