/*
 * Function object whose call does nothing, serving as a no-op callback.
 */
package com.torlavel.social.utils

internal object CombinedClickableNoOpAlt : (() -> Unit) {
    override fun invoke() {}
}
