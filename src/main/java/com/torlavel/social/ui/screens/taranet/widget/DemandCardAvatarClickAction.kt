/*
 * Wraps a no-argument avatar click callback as a reusable function object.
 */
package com.torlavel.social.ui.screens.taranet.widget

internal class DemandCardAvatarClickAction(
    private val onUserAvatarClick: () -> Unit
) : () -> Unit {

    override fun invoke() = onUserAvatarClick()
}
