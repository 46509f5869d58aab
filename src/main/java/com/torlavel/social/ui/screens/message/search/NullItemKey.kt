/*
 * Returns null for any item; its type fits ItemContentTypeLookup's contentType, not
 * ItemKeyLookup's non-null key.
 */
package com.torlavel.social.ui.screens.message.search

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
