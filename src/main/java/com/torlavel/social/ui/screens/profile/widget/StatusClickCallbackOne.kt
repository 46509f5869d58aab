/*
 * Wraps a click callback, forwarding each invocation to it unchanged.
 */
package com.torlavel.social.ui.screens.profile.widget

internal class StatusClickCallbackOne(private val onStatusClick: () -> Unit) : () -> Unit {
    override fun invoke() = onStatusClick()
}
