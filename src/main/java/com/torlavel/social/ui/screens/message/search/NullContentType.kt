/*
 * A content-type function that returns null for every item, so all items share one type.
 */
package com.torlavel.social.ui.screens.message.search

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
