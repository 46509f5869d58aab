/*
 * Wraps a click callback and forwards each invocation to it.
 */
package com.torlavel.social.ui.screens.profile.widget

internal class StatusClickCallbackTwo(private val onStatusClick: () -> Unit) : () -> Unit {
    override fun invoke() = onStatusClick()
}
