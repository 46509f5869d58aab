/*
 * Forwards the selector visibility flag to the given callback once.
 */
package com.torlavel.social.ui.screens

internal suspend fun notifySelectorVisibility(
    onSelectorVisibilityChanged: (Boolean) -> Unit,
    selectorVisible: Boolean
) {
    onSelectorVisibilityChanged(selectorVisible)
}
