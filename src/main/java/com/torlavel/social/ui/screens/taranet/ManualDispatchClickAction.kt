/*
 * Binds a manual dispatch callback to one moment id, giving a no-argument click handler.
 */
package com.torlavel.social.ui.screens.taranet

private class ManualDispatchClickAction(
    private val onManualDispatchClick: (String) -> Unit,
    private val momentId: String
) : () -> Unit {
    override fun invoke() {
        onManualDispatchClick(momentId)
    }
}
