/*
 * Callback that always requests full-screen panel mode by passing true.
 */
package com.torlavel.social.ui.screens.conversation

internal class PanelFullScreenAction(
    private val onPanelFullScreenChanged: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPanelFullScreenChanged(true)
    }
}
