/*
 * Captures a message, its frame modifier and its event callbacks, so the message is drawn by
 * invoking the object. Each call hands all captured values by name to
 * ConversationMessageWithLegacyInlineState, which receives them exactly as they were given at
 * construction.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.model.TaraNetAnswer
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * The parameter order differs from the body wrapper, with onMessageLongClick placed after
 * frameModifier. The call uses named arguments, so this order has no effect on what is passed.
 */
private class ConversationMessageRecomposeContent(
    private val message: ConversationMessageUiState,
    private val frameModifier: Modifier,
    private val onMessageLongClick: () -> Unit,
    private val forwardingTaraNetAnswerId: String?,
    private val taraColorList: List<String>,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit,
    private val onTaraNetProfileClick: (String) -> Unit,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit,
    private val onTextAction: (ConversationTextProjection.ConversationAction) -> Unit,
    private val onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit,
    private val onImageClick: (String, String) -> Unit,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit,
    private val onRetryMessage: (String) -> Unit,
    private val onPublishClick: () -> Unit,
    private val onConveyedReplyClick: (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit,
) {
    /**
     * This method only forwards values: frameModifier, and forwardingTaraNetAnswerId even when
     * null, reach the callee exactly as stored.
     */
    @Composable
    operator fun invoke() {
        // Re-runs the message composable when its recompose scope restarts.
        ConversationMessageWithLegacyInlineState(
            message = message,
            frameModifier = frameModifier,
            onMessageLongClick = onMessageLongClick,
            forwardingTaraNetAnswerId = forwardingTaraNetAnswerId,
            taraColorList = taraColorList,
            onTaraNetAnswerClick = onTaraNetAnswerClick,
            onTaraNetProfileClick = onTaraNetProfileClick,
            onShareCardClick = onShareCardClick,
            onTextAction = onTextAction,
            onTarotDrawClick = onTarotDrawClick,
            onImageClick = onImageClick,
            onLocalImageUnavailable = onLocalImageUnavailable,
            onRetryMessage = onRetryMessage,
            onPublishClick = onPublishClick,
            onConveyedReplyClick = onConveyedReplyClick
        )
    }
}
