/*
 * Binds a chat callback to one card, giving a no-argument click handler that passes that card.
 */
package com.torlavel.social.ui.screens.taranet

import app.social.model.MomentFeedCardUiModel

private class ChatClickAction(
    private val onChatClick: (MomentFeedCardUiModel) -> Unit,
    private val representative: MomentFeedCardUiModel
) : () -> Unit {
    override fun invoke() {
        onChatClick(representative)
    }
}
