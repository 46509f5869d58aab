/*
 * Draws a conversation's message list as the content of a BoxWithConstraints, stacking up to three
 * layers in one box. The bottom layer is a reverse-laid-out LazyColumn whose rows come from
 * ConversationMessageListItems. An optional disclaimer overlay sits at the top. The bottom edge
 * shows either an accessory or a gradient fade. Everything the body needs is captured as
 * constructor values, and invoke reads them on each composition. Later Box children are drawn over
 * earlier ones, so the overlay and the bottom layer always draw above the list.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import app.chat.model.Emoji
import app.chat.model.TaraNetAnswer
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.theme.AppColors
import com.torlavel.social.viewmodel.conversation.ConversationItem
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class ConversationMessageListBoxContent(
    private val onUserInteraction: () -> Unit,
    private val listState: LazyListState,
    private val contentPadding: ConversationMessageListContentPadding,
    private val shouldShowEmptyDisclaimerOverlay: Boolean,
    private val bottomAccessoryContent: (@Composable () -> Unit)?,
    private val bottomAccessoryHeightProvider: (() -> Dp)?,
    private val bottomAccessoryInteractionEnabled: Boolean,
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
    private val onTextAction: (ConversationTextProjection.ConversationAction) -> Unit,
    private val onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String?) -> Unit,
    private val onRetryMessage: (String) -> Unit,
    private val onPublishClick: () -> Unit,
    private val onConveyedReplyClick: (
        ConversationMessageUiState,
        ConversationContent.ConversationConveyed,
    ) -> Unit,
    private val onMessageLongClick: (ConversationMessageUiState, IntRect?) -> Unit,
    private val canOpenMessageLongPressMenu: (ConversationMessageUiState) -> Boolean,
    private val onImageClick: (ConversationMessageUiState, String, String) -> Unit,
    private val onBlockedMessageRevealRequest: (ConversationMessageUiState) -> Unit,
    private val showDisclaimer: Boolean,
    private val showPrivateTaraPrivacyNotice: Boolean,
    private val legacyHistoryEntries: List<ConversationLegacyHistoryEntry>,
    private val onLegacyHistoryClick: (ConversationLegacyHistoryEntry) -> Unit,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    // Emits the list first and the optional overlays after it, so the overlays are drawn on top.
    // Changing the call order would hide them behind the list.
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        // Puts the scope in receiver position so that Modifier.align resolves. align is a BoxScope
        // extension, and BoxWithConstraintsScope extends BoxScope.
        with(boxScope) {
            // With reverseLayout = true, item 0 sits at the bottom and the list starts scrolled
            // there, so newer entries are expected first in the item order. There are 18.dp gaps
            // between items but not before the first or after the last.
            LazyColumn(
                // Any pointer activity on the list is reported as user interaction.
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(onUserInteraction) {
                        // The pointer block is keyed on the onUserInteraction instance. Passing a
                        // different lambda cancels the running pointer coroutine and restarts it
                        // with the new callback; without the key, the first callback captured
                        // would keep being used.
                        ConversationMessageListPointerInput(
                            onUserInteraction = onUserInteraction
                        )
                    },
                state = listState,
                contentPadding = contentPadding,
                reverseLayout = true,
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // Declares the rows inside the LazyColumn content block, passing every argument
                // under the same name. onUserInteraction reaches the rows too, so row-level
                // handling reports to the same callback as the list-wide pointer modifier.
                ConversationMessageListItems(
                    showTaraNetExecuting = showTaraNetExecuting,
                    timelineItems = timelineItems,
                    shouldShowTopContext = shouldShowTopContext,
                    taraNetExecutingAvatarUrl = taraNetExecutingAvatarUrl,
                    onReedit = onReedit,
                    blockedRevealBringIntoViewRequesters = blockedRevealBringIntoViewRequesters,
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
                    showDisclaimer = showDisclaimer,
                    showPrivateTaraPrivacyNotice = showPrivateTaraPrivacyNotice,
                    legacyHistoryEntries = legacyHistoryEntries,
                    onLegacyHistoryClick = onLegacyHistoryClick,
                )
            }
            // This flag is separate from showDisclaimer, which is handed to the rows. The overlay
            // is pinned to the top of the box and does not scroll with the list.
            if (shouldShowEmptyDisclaimerOverlay) {
                Box(
                    modifier = Modifier
                        .align(alignment = Alignment.TopCenter)
                        .fillMaxWidth()
                ) {
                    // Uses the same showPrivateTaraPrivacyNotice flag as the rows, so the overlay
                    // and the in-list disclaimer show the same notice variant.
                    ConversationDisclaimer(
                        showPrivateTaraPrivacyNotice = showPrivateTaraPrivacyNotice
                    )
                }
            }
            // There are three cases. With no accessory, the gradient fade is drawn. With an
            // accessory but no height provider, the accessory goes in a plain bottom-aligned Box.
            // With both, ConversationBottomAccessoryLayout is used. For example, content present
            // and provider null takes the plain Box, and bottomAccessoryInteractionEnabled is then
            // never read.
            if (bottomAccessoryContent != null) {
                // Both values are private vals, so after these null checks they are smart-cast to
                // non-null. That lets the accessory be called and the provider be passed without
                // !!.
                if (bottomAccessoryHeightProvider == null) {
                    // The accessory is measured at its own size and pinned to the bottom edge over
                    // the list. Nothing here reserves list space for it.
                    Box(
                        modifier = Modifier
                            .align(alignment = Alignment.BottomCenter)
                            .fillMaxWidth()
                    ) {
                        bottomAccessoryContent()
                    }
                } else {
                    // This is the only path that reads bottomAccessoryInteractionEnabled. The
                    // height comes from the provider lambda rather than a fixed value.
                    ConversationBottomAccessoryLayout(
                        bottomAccessoryHeightProvider = bottomAccessoryHeightProvider,
                        interactionEnabled = bottomAccessoryInteractionEnabled,
                        modifier = Modifier
                            .align(alignment = Alignment.BottomCenter)
                            .fillMaxWidth(),
                        content = bottomAccessoryContent,
                    )
                }
            } else {
                // Without an accessory, fade the list out into the tab container colour.
                Box(
                    modifier = Modifier
                        .align(alignment = Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(DefaultAvatarSize)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    AppColors.tabContainerBackground
                                )
                            )
                        )
                )
            }
        }
    }
}
