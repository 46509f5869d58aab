/*
 * Wraps the status click callback that the "more" label triggers.
 */
package com.torlavel.social.ui.screens.taranet.widget

internal class DescMoreStatusClickAction(
    private val onStatusClick: () -> Unit
) : () -> Unit {

    override fun invoke() = onStatusClick()
}
