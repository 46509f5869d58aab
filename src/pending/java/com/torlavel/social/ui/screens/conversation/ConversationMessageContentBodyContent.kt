/*
 * Captures a message and every callback its body needs in one object, then calls
 * ConversationMessageContentBody with them when invoked from composition. Holding the arguments as
 * fields lets a caller hand over this single object instead of building a lambda inline. The
 * arguments are passed positionally, so their order in invoke must follow the parameter order of
 * ConversationMessageContentBody; reordering fields or parameters means updating both places.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

// Re-runs the message body composable with the captured arguments.
internal class ConversationMessageContentBodyContent(
    private val message: ConversationMessageUiState,
    private val forwardingTaraNetAnswerId: String,
    private val taraColorList: List<String>,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, app.chat.model.TaraNetAnswer) -> Unit,
    private val onTaraNetProfileClick: (String) -> Unit,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit,
    private val onTextAction: (ConversationTextProjection.ConversationAction) -> Unit,
    private val onTarotDrawClick: (ConversationMessageUiState, Int?) -> Unit,
    private val onImageClick: (imageUrl: String, senderId: String) -> Unit,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit,
    private val onMessageLongClick: () -> Unit,
    private val onRetryMessage: (String) -> Unit,
    private val onPublishClick: () -> Unit,
    private val onConveyedReplyClick: (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit
) {
    @Composable
    operator fun invoke() = ConversationMessageContentBody(
        message,
        forwardingTaraNetAnswerId,
        taraColorList,
        onTaraNetAnswerClick,
        onTaraNetProfileClick,
        onShareCardClick,
        onTextAction,
        onTarotDrawClick,
        onImageClick,
        onLocalImageUnavailable,
        onMessageLongClick,
        onRetryMessage,
        onPublishClick,
        onConveyedReplyClick
    )
}
