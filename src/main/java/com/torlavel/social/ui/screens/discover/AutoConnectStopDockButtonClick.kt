/*
 * Adapts the stop action to a semantics click action that runs it and then returns true as
 * handled.
 */
package com.torlavel.social.ui.screens.discover

internal class AutoConnectStopDockButtonClick(
    private val stopAction: () -> Unit
) : () -> Boolean {
    override fun invoke(): Boolean {
        stopAction()
        return true
    }
}
