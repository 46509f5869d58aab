/*
 * Binds a dispatch callback to one card, giving a no-argument click handler that passes that card
 * on.
 */
package com.torlavel.social.ui.screens.taranet

import app.social.model.MomentFeedCardUiModel

private class DispatchClickAction(
    private val onDispatchClick: (MomentFeedCardUiModel) -> Unit,
    private val representative: MomentFeedCardUiModel
) : () -> Unit {
    override fun invoke() {
        onDispatchClick(representative)
    }
}
