/*
 * Wraps the status click callback that the collapsed description text triggers.
 */
package com.torlavel.social.ui.screens.taranet.widget

internal class DescWidgetStatusClickAction(
    private val onStatusClick: () -> Unit
) : () -> Unit {

    override fun invoke() = onStatusClick()
}
