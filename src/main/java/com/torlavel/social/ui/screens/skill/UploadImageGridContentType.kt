/*
 * Turns a content-type function for items into a lookup by index over the given list.
 */
package com.torlavel.social.ui.screens.skill

private class UploadImageGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
