/*
 * Renders one message row of the conversation list, routing each row callback through the
 * interactionEnabled flag before handing it to ConversationMessageRow. The class holds the
 * screen-wide callbacks and settings, and invoke binds them to a single displayed message. Most
 * callbacks are wrapped in remembered lambdas that stay non-null but do nothing while interaction
 * is disabled, while the two long-press callbacks and the suggested-emoji callback become null
 * instead. Image clicks and blocked-message reveal get the flag and the raw callback, wrapped in
 * small per-message classes. Display settings such as the color list and the forwarding answer id
 * pass through whatever the flag is.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntRect
import com.torlavel.social.model.conversation.ConversationConveyed
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * A null callback means the host has no handler; the wrappers below use safe calls, so a missing
 * handler is silently skipped.
 */
private class ConversationMessageRowLambda(
    private val onSuggestedEmojiClick: ((ConversationMessageUiState, Int, Emoji) -> Unit)?,
    private val isAgentDirectConversation: Boolean,
    private val taraColorList: List<String>,
    private val onAvatarClick: ((String) -> Unit)?,
    private val onAvatarLongClick: ((ConversationMessageUiState) -> Unit)?,
    private val onTaraNetAnswerClick: ((ConversationMessageUiState, TaraNetAnswer) -> Unit)?,
    private val forwardingTaraNetAnswerId: String?,
    private val onTaraNetProfileClick: ((String) -> Unit)?,
    private val onShareCardClick: ((ConversationShareCardContent) -> Unit)?,
    private val onTextAction: (ConversationTextProjection.ConversationAction) -> Unit,
    private val onTarotDrawClick: ((ConversationMessageUiState, Int) -> Unit)?,
    private val onLocalImageUnavailable: ((ConversationMessageUiState, String, String) -> Unit)?,
    private val onRetryMessage: ((String) -> Unit)?,
    private val onPublishClick: (() -> Unit)?,
    private val onConveyedReplyClick: ((ConversationMessageUiState, ConversationConveyed) -> Unit)?,
    private val onMessageLongClick: ((ConversationMessageUiState, IntRect) -> Unit)?,
    private val canOpenMessageLongPressMenu: (ConversationMessageUiState) -> Boolean,
    private val onUserInteraction: () -> Unit,
    private val onImageClick: ((ConversationMessageUiState, String, String) -> Unit)?,
    private val onBlockedMessageRevealRequest: ((ConversationMessageUiState) -> Unit)?,
) {
    /**
     * interactionEnabled decides, for this composition, whether any user action on the row reaches
     * the host.
     */
    @Composable
    fun invoke(
        displayedMessage: ConversationMessageUiState,
        interactionEnabled: Boolean,
    ) {
        // Null when interaction is off or there is no emoji handler; otherwise it is a per-message
        // wrapper that is built anew on each composition rather than remembered.
        val rowOnSuggestedEmojiClick =
            if (interactionEnabled) {
                onSuggestedEmojiClick?.let { sendClick -> SuggestedEmojiClickLambda(interactionEnabled, sendClick, displayedMessage) }
            } else {
                null
            }
        // 以下回调只在允许交互时才转发
        val rowOnAvatarClick = remember(interactionEnabled, onAvatarClick) {
            { userId: String -> if (interactionEnabled) onAvatarClick?.invoke(userId) }
        }
        // takeIf returns null when interaction is off, so the row gets no long-click handler at
        // all rather than one that does nothing.
        val rowOnAvatarLongClick = onAvatarLongClick.takeIf { interactionEnabled }
        // Remembered on the flag and the host callback, so the same lambda instance is reused
        // across recompositions until either key changes; the flag it checks is the one it was
        // created with.
        val rowOnTaraNetAnswerClick = remember(interactionEnabled, onTaraNetAnswerClick) {
            { message: ConversationMessageUiState, answer: TaraNetAnswer ->
                if (interactionEnabled) onTaraNetAnswerClick?.invoke(message, answer)
            }
        }
        val rowOnTaraNetProfileClick = remember(interactionEnabled, onTaraNetProfileClick) {
            { profileId: String -> if (interactionEnabled) onTaraNetProfileClick?.invoke(profileId) }
        }
        val rowOnShareCardClick = remember(interactionEnabled, onShareCardClick) {
            { card: ConversationShareCardContent -> if (interactionEnabled) onShareCardClick?.invoke(card) }
        }
        // onTextAction is non-nullable, so it is called directly inside the gate.
        val rowOnTextAction = remember(interactionEnabled, onTextAction) {
            { action: ConversationTextProjection.ConversationAction -> if (interactionEnabled) onTextAction(action) }
        }
        val rowOnTarotDrawClick = remember(interactionEnabled, onTarotDrawClick) {
            { message: ConversationMessageUiState, index: Int ->
                if (interactionEnabled) onTarotDrawClick?.invoke(message, index)
            }
        }
        val rowOnLocalImageUnavailable = remember(interactionEnabled, onLocalImageUnavailable) {
            { message: ConversationMessageUiState, first: String, second: String ->
                if (interactionEnabled) onLocalImageUnavailable?.invoke(message, first, second)
            }
        }
        val rowOnRetryMessage = remember(interactionEnabled, onRetryMessage) {
            { messageId: String -> if (interactionEnabled) onRetryMessage?.invoke(messageId) }
        }
        // Takes no arguments; with interaction off or no publish handler, a tap does nothing.
        val rowOnPublishClick = remember(interactionEnabled, onPublishClick) {
            { if (interactionEnabled) onPublishClick?.invoke() }
        }
        val rowOnConveyedReplyClick = remember(interactionEnabled, onConveyedReplyClick) {
            { message: ConversationMessageUiState, conveyed: ConversationConveyed ->
                if (interactionEnabled) onConveyedReplyClick?.invoke(message, conveyed)
            }
        }
        // Like the avatar long-click, this is null while the row is disabled.
        val rowOnMessageLongClick = onMessageLongClick.takeIf { interactionEnabled }
        // Short-circuits: when interaction is off, canOpenMessageLongPressMenu is never called and
        // the result is false. When interaction is on, the message decides, so enabled plus a
        // predicate returning false still gives false.
        val longPressMenuEnabled = interactionEnabled &&
            canOpenMessageLongPressMenu(displayedMessage)
        // Gated like the others, so user-interaction notifications stop while the row is disabled.
        val rowOnUserInteraction = remember(interactionEnabled, onUserInteraction) {
            { if (interactionEnabled) onUserInteraction() }
        }
        // ImageClickLambda and BlockedMessageRevealLambda receive the flag and the raw callback
        // instead of a gated lambda. The blocked state is rebuilt from displayedMessage on each
        // composition.
        ConversationMessageRow(
                message = displayedMessage,
                onSuggestedEmojiClick = rowOnSuggestedEmojiClick,
                isAgentDirectConversation = isAgentDirectConversation,
                taraColorList = taraColorList,
                onAvatarClick = rowOnAvatarClick,
                onAvatarLongClick = rowOnAvatarLongClick,
                onTaraNetAnswerClick = rowOnTaraNetAnswerClick,
                forwardingTaraNetAnswerId = forwardingTaraNetAnswerId,
                onTaraNetProfileClick = rowOnTaraNetProfileClick,
                onShareCardClick = rowOnShareCardClick,
                onTextAction = rowOnTextAction,
                onTarotDrawClick = rowOnTarotDrawClick,
                onImageClick = ImageClickLambda(interactionEnabled, onImageClick, displayedMessage),
                onLocalImageUnavailable = rowOnLocalImageUnavailable,
                onRetryMessage = rowOnRetryMessage,
                onPublishClick = rowOnPublishClick,
                onConveyedReplyClick = rowOnConveyedReplyClick,
                onMessageLongClick = rowOnMessageLongClick,
                longPressMenuEnabled = longPressMenuEnabled,
                onUserInteraction = rowOnUserInteraction,
                blockedMessageUiState = buildBlockedMessageState(displayedMessage),
                onBlockedMessageRevealRequest = BlockedMessageRevealLambda(
                    interactionEnabled = interactionEnabled,
                    reveal = onBlockedMessageRevealRequest,
                    messageUiState = displayedMessage,
                ),
            )
    }
}
