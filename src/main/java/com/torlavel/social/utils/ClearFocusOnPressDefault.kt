/*
 * Function object whose call does nothing, serving as a no-op callback.
 */
package com.torlavel.social.utils

internal object ClearFocusOnPressDefault : (() -> Unit) {
    override fun invoke() {}
}
