/*
 * Fills a lazy list with a conversation's rows: an optional executing indicator, one row per
 * timeline entry, then an optional top context block. The builder is itself a function of
 * LazyListScope, so an instance can be passed wherever list content is expected. All data and
 * callbacks come in through the constructor and are only forwarded to the row composables. Each
 * message row gets its own bring-into-view requester, which is tied to the shared requester map
 * through a disposable effect.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntRect
import app.chat.model.Emoji
import app.chat.model.TaraNetAnswer
import com.torlavel.social.model.conversation.ConversationTextProjection.ConversationAction
import com.torlavel.social.model.conversation.ConversationContent.ConversationConveyed
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.viewmodel.conversation.ConversationItem
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Holds one snapshot of screen state plus every row callback, so a new instance is needed whenever
 * any of these values change.
 */
internal class ConversationMessageListBuilder(
    private val showTaraNetExecuting: Boolean,
    private val timelineItems: List<ConversationItem>,
    private val shouldShowTopContext: Boolean,
    private val taraNetExecutingAvatarUrl: String,
    private val onReedit: (String) -> Unit,
    private val blockedRevealBringIntoViewRequesters: SnapshotStateMap<String, BringIntoViewRequester>,
    private val onSuggestedEmojiClick: (ConversationMessageUiState, Int, Emoji) -> Unit,
    private val isAgentDirectConversation: Boolean,
    private val taraColorList: List<String>,
    private val onAvatarClick: (String) -> Unit,
    private val onAvatarLongClick: (ConversationMessageUiState) -> Unit,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit,
    private val forwardingTaraNetAnswerId: String?,
    private val onTaraNetProfileClick: (String) -> Unit,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit,
    private val onTextAction: (ConversationAction) -> Unit,
    private val onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit,
    private val onRetryMessage: (String) -> Unit,
    private val onPublishClick: () -> Unit,
    private val onConveyedReplyClick: (ConversationMessageUiState, ConversationConveyed) -> Unit,
    private val onMessageLongClick: (ConversationMessageUiState, IntRect?) -> Unit,
    private val canOpenMessageLongPressMenu: (ConversationMessageUiState) -> Boolean,
    private val onUserInteraction: () -> Unit,
    private val onImageClick: (ConversationMessageUiState, String, String) -> Unit,
    private val onBlockedMessageRevealRequest: (ConversationMessageUiState) -> Unit,
    private val showDisclaimer: Boolean,
    private val showPrivateTaraPrivacyNotice: Boolean,
    private val legacyHistoryEntries: List<ConversationLegacyHistoryEntry>,
    private val onLegacyHistoryClick: (ConversationLegacyHistoryEntry) -> Unit,
) : (LazyListScope) -> Unit {
    // Emits items in a fixed order: the executing indicator, then every timeline entry in list
    // order, then the top context. Each block is skipped when its flag is false.
    override fun invoke(scope: LazyListScope) {
        if (showTaraNetExecuting) {
            // This fixed key must not match any key produced for timeline rows, because a lazy
            // list rejects duplicate keys.
            scope.item(key = "conversation-taranet-executing") {
                ConversationTaraNetExecuting(taraNetExecutingAvatarUrl = taraNetExecutingAvatarUrl)
            }
        }

        // Key and content type are both derived from the same timelineItems list that the index
        // reads. This keeps each index's key, type and content aligned, so rows keep their
        // identity and state when entries are inserted or removed.
        scope.items(
            count = timelineItems.size,
            key = ConversationMessageItemKey(timelineItems),
            contentType = ConversationMessageItemContentType(timelineItems),
        ) { index ->
            when (val item = timelineItems[index]) {
                is ConversationItem.TimeDivider -> ConversationTimeDivider(item = item)
                is ConversationItem.SystemNotice -> ConversationSystemNotice(item = item)
                is ConversationItem.Message -> {
                    // Any timeline entry that is not a divider, notice or message falls to the
                    // else branch and renders nothing, though it still occupies a slot in the
                    // count.
                    val itemMessage = item.message
                    // Keyed on the message id, so a slot that starts showing a different message
                    // gets a fresh requester instead of reusing the old one.
                    val revealRequester = remember(itemMessage.id) {
                        BringIntoViewRequester()
                    }
                    // Restarts when the id or requester changes, and its dispose step runs when
                    // the row leaves composition. The helper must return the effect's dispose
                    // result, so it owns both setup and cleanup against the shared map.
                    DisposableEffect(itemMessage.id, revealRequester) {
                        ConversationBlockedRevealEffect(
                            requesters = blockedRevealBringIntoViewRequesters,
                            item = itemMessage,
                            requester = revealRequester,
                        )
                    }
                    // The requester is attached to the transition's outer modifier, so a
                    // bring-into-view request scrolls the whole row. The content lambda receives
                    // the message to draw and whether interaction is allowed, and both are passed
                    // straight to the bubble.
                    ConversationMessageRecallTransition(
                        itemMessage = itemMessage,
                        modifier = Modifier.bringIntoViewRequester(revealRequester),
                        onReedit = onReedit,
                    ) { displayedMessage, interactionEnabled ->
                        ConversationMessageBubbleContent(
                            displayedMessage = displayedMessage,
                            interactionEnabled = interactionEnabled,
                            onSuggestedEmojiClick = onSuggestedEmojiClick,
                            isAgentDirectConversation = isAgentDirectConversation,
                            taraColorList = taraColorList,
                            onAvatarClick = onAvatarClick,
                            onAvatarLongClick = onAvatarLongClick,
                            onTaraNetAnswerClick = onTaraNetAnswerClick,
                            forwardingTaraNetAnswerId = forwardingTaraNetAnswerId,
                            onTaraNetProfileClick = onTaraNetProfileClick,
                            onShareCardClick = onShareCardClick,
                            onTextAction = onTextAction,
                            onTarotDrawClick = onTarotDrawClick,
                            onLocalImageUnavailable = onLocalImageUnavailable,
                            onRetryMessage = onRetryMessage,
                            onPublishClick = onPublishClick,
                            onConveyedReplyClick = onConveyedReplyClick,
                            onMessageLongClick = onMessageLongClick,
                            canOpenMessageLongPressMenu = canOpenMessageLongPressMenu,
                            onUserInteraction = onUserInteraction,
                            onImageClick = onImageClick,
                            onBlockedMessageRevealRequest = onBlockedMessageRevealRequest,
                        )
                    }
                }

                else -> Unit
            }
        }

        // Emitted after all timeline rows, so in list order it comes after the last timeline
        // entry.
        if (shouldShowTopContext) {
            // Like the executing key, this key must stay distinct from all timeline keys.
            scope.item(key = "conversation-top-context") {
                ConversationTopContext(
                    showDisclaimer = showDisclaimer,
                    showPrivateTaraPrivacyNotice = showPrivateTaraPrivacyNotice,
                    legacyHistoryEntries = legacyHistoryEntries,
                    onLegacyHistoryClick = onLegacyHistoryClick,
                )
            }
        }
    }
}
