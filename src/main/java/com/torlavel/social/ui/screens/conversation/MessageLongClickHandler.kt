/*
 * Records a long-click on a message as UI state: the message, its on-screen bounds and whether
 * recall can be offered, stored together in one info object.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.unit.IntRect
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import androidx.compose.runtime.MutableState

internal class MessageLongClickHandler(
    private val viewModel: ConversationDetailViewModel,
    private val showImageSourcePopup: MutableState<Boolean>,
    private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>,
) : (ConversationMessageUiState, IntRect) -> Unit {
    override fun invoke(message: ConversationMessageUiState, bounds: IntRect) {
        // Closes the image source popup first so it does not stay open alongside the new
        // long-click state.
        showImageSourcePopup.value = false
        longClickInfo.value = ConversationMessageLongClickInfo(
            message,
            bounds,
            viewModel.canOfferRecall(
                message.sessionId,
                message.id,
            ),
        )
    }
}
