/*
 * Function object that forwards each call to the long-click callback.
 */
package com.torlavel.social.utils

class LongClickAction(
    private val onLongClick: () -> Unit
) : (() -> Unit) {
    override fun invoke() {
        onLongClick()
    }
}
