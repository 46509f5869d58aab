/*
 * Bundles one message with its display inputs and event callbacks, so the message body is rendered
 * by calling the object. Invoking it passes every captured value, unchanged and by name, to
 * ConversationMessageContentBody. Nothing is altered or kept elsewhere, so any change to that
 * composable's parameters must be mirrored in this constructor and call.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import app.chat.model.TaraNetAnswer
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Callbacks that need the message, such as onTarotDrawClick or onConveyedReplyClick, receive it as
 * an argument. onMessageLongClick and onPublishClick take none, so any context they need must be
 * captured when they are created.
 */
internal class ConversationMessageBodyContent(
    private val message: ConversationMessageUiState,
    private val forwardingTaraNetAnswerId: String?,
    private val taraColorList: List<String>,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit,
    private val onTaraNetProfileClick: (String) -> Unit,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit,
    private val onTextAction: (ConversationTextProjection.ConversationAction) -> Unit,
    private val onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit,
    private val onImageClick: (String, String) -> Unit,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit,
    private val onMessageLongClick: () -> Unit,
    private val onRetryMessage: (String) -> Unit,
    private val onPublishClick: () -> Unit,
    private val onConveyedReplyClick: (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit,
) {
    /**
     * Because invoke is composable, it may only run inside composition.
     */
    @Composable
    operator fun invoke() {
        ConversationMessageContentBody(
            message = message,
            forwardingTaraNetAnswerId = forwardingTaraNetAnswerId,
            taraColorList = taraColorList,
            onTaraNetAnswerClick = onTaraNetAnswerClick,
            onTaraNetProfileClick = onTaraNetProfileClick,
            onShareCardClick = onShareCardClick,
            onTextAction = onTextAction,
            onTarotDrawClick = onTarotDrawClick,
            onImageClick = onImageClick,
            onLocalImageUnavailable = onLocalImageUnavailable,
            onMessageLongClick = onMessageLongClick,
            onRetryMessage = onRetryMessage,
            onPublishClick = onPublishClick,
            onConveyedReplyClick = onConveyedReplyClick
        )
    }
}
