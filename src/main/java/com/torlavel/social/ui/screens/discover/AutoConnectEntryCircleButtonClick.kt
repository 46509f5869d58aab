/*
 * Wraps a callback as a click action that runs it and reports the click as handled.
 */
package com.torlavel.social.ui.screens.discover

private class AutoConnectEntryCircleButtonClick(
    private val onClick: () -> Unit
) : () -> Boolean {
    override fun invoke(): Boolean {
        onClick()
        return true
    }
}
