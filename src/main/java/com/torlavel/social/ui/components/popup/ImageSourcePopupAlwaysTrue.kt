/*
 * A no-argument predicate whose result is always true.
 */
package com.torlavel.social.ui.components.popup

internal object ImageSourcePopupAlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean = true
}
