/*
 * Renders the conversation message list and its rows with Jetpack Compose.
 * buildConversationTimelineItems turns the view model's message states into timeline rows, and the
 * key and content-type classes give the lazy list a stable identity for each row.
 * ConversationMessageList owns the LazyListState and runs coroutine effects that watch it through
 * snapshotFlow. These effects request older and newer pages, report the highest visible seq,
 * follow the newest message and run search landings. They read parameters through
 * rememberUpdatedState holders, so they need not restart when the parameters change. Each row
 * passes through ConversationMessageRecallTransition and ConversationMessageBubbleContent, which
 * picks a body by content type.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntRect
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.interaction.DragInteraction
import coil.compose.AsyncImage
import com.torlavel.lucky.util.CardManager
import com.torlavel.social.R
import com.torlavel.social.ui.screens.chat.TarotCard
import com.torlavel.social.ui.screens.chat.components.TaraNetLoading
import com.torlavel.social.model.chat.TarotDirection
import com.torlavel.social.model.conversation.isSupported
import com.torlavel.social.model.conversation.isTaraActionValid
import com.torlavel.social.model.conversation.isTaraNetMessage
import com.torlavel.social.utils.accentFromPalette
import app.chat.model.TaraNetAnswer
import app.chat.model.Emoji
import com.torlavel.social.model.conversation.ConversationTextProjection.ConversationAction
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationContent.ConversationConveyed
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.viewmodel.conversation.ConversationBlockedRenderMode
import com.torlavel.social.viewmodel.conversation.ConversationItem
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult
import com.torlavel.social.viewmodel.conversation.SearchLandingScrollCommand
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

// The message list of a conversation and the rows it is built from. The list is laid out in
// reverse, so index 0 is the newest message at the bottom.

/**
 * Timeline rows for [messages] (newest first, as the view model orders them), in their order:
 * every message becomes a message row, and a message that carries a notice type becomes a system
 * notice row.
 */
internal fun buildConversationTimelineItems(messages: List<ConversationMessageUiState>): List<ConversationItem> =
    messages.map { message ->
        if (message.noticeType != null) {
            // A message with a notice type yields only this notice row, built from its id,
            // creation time and text; no message row is added for it. No TimeDivider rows are
            // produced here.
            ConversationItem.SystemNotice(id = message.id, timestampMs = message.createTimeMs, text = message.text)
        } else {
            // Every other message is wrapped as it is, so the row order equals the message order.
            ConversationItem.Message(message)
        }
    }

/**
 * The kind prefix keeps keys of different row kinds apart, so a message "42" and a notice "42"
 * become "message-42" and "notice-42". Within one kind the ids must be unique, because LazyColumn
 * rejects a key used twice.
 */
private fun conversationItemKey(item: ConversationItem): String = when (item) {
    is ConversationItem.Message -> "message-${item.message.id}"
    is ConversationItem.TimeDivider -> "divider-${item.id}"
    is ConversationItem.SystemNotice -> "notice-${item.id}"
}

/** Lazy-list key of the timeline row at an index. */
internal class ConversationMessageItemKey(
    private val items: List<ConversationItem>,
) : (Int) -> Any {
    /**
     * Looks the row up in the captured list on every call, so the index must fall inside that
     * list.
     */
    override fun invoke(index: Int): Any = conversationItemKey(items[index])
}

/** Lazy-list content type of the timeline row at an index. */
internal class ConversationMessageItemContentType(
    private val items: List<ConversationItem>,
) : (Int) -> Any? {
    /**
     * Uses the row's class name, such as "Message" or "SystemNotice", so the lazy list only reuses
     * a composed row for a row of the same kind.
     */
    override fun invoke(index: Int): Any? = items[index]::class.simpleName
}

/**
 * Keeps the bring-into-view requester of a composed message in the shared map, and removes it
 * again when the row leaves composition.
 */
internal fun ConversationBlockedRevealEffect(
    requesters: SnapshotStateMap<String, BringIntoViewRequester>,
    item: ConversationMessageUiState,
    requester: BringIntoViewRequester,
): DisposableEffectResult {
    // Registers under the message id at once, replacing any requester already stored for that id.
    requesters[item.id] = requester
    return object : DisposableEffectResult {
        override fun dispose() {
            // The identity check protects a newer row's requester. If a recomposed row with the
            // same id has already stored its own requester, disposing this older one leaves that
            // entry in place.
            if (requesters[item.id] === requester) requesters.remove(item.id)
        }
    }
}

@Composable
internal fun ConversationTimeDivider(item: ConversationItem.TimeDivider) {
    // A centred, dimmed caption showing the divider row's prepared text across the full width.
    Text(
        text = item.text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        color = Color.White.copy(alpha = 0.4f),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun ConversationSystemNotice(item: ConversationItem.SystemNotice, modifier: Modifier = Modifier) {
    // Same look as the divider, with wider side padding so long notice text wraps in a narrower
    // column. The caller's modifier comes first.
    Text(
        text = item.text,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 40.dp, vertical = 8.dp),
        color = Color.White.copy(alpha = 0.5f),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun ConversationTaraNetExecuting(taraNetExecutingAvatarUrl: String) {
    // Delegates to the shared TaraNet loading row, which shows the given avatar while TaraNet
    // runs.
    TaraNetLoading(avatarUrl = taraNetExecutingAvatarUrl)
}

/**
 * What sits above the oldest message: the disclaimer, the private Tara notice and the entries of
 * the conversations this one continues.
 */
@Composable
internal fun ConversationTopContext(
    showDisclaimer: Boolean,
    showPrivateTaraPrivacyNotice: Boolean,
    legacyHistoryEntries: List<ConversationLegacyHistoryEntry>,
    onLegacyHistoryClick: (ConversationLegacyHistoryEntry) -> Unit,
) {
    // Each part below is independent. With both flags off and no entries the column is empty,
    // which is why the list only adds this row when one part is present.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (showDisclaimer) {
            ConversationTopNotice(text = "内容由 AI 生成，请注意甄别")
        }
        if (showPrivateTaraPrivacyNotice) {
            ConversationTopNotice(text = "你和 Tara 的对话仅自己可见")
        }
        // Adds one tappable line per continued conversation, in list order, and hands the tapped
        // entry back.
        legacyHistoryEntries.forEach { entry ->
            Text(
                text = "查看和 ${entry.peerName} 的历史消息",
                modifier = Modifier.combinedClickable(onClick = { onLegacyHistoryClick(entry) }),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 13.sp,
            )
        }
    }
}

@Composable
private fun ConversationTopNotice(text: String) {
    Text(
        text = text,
        color = Color.White.copy(alpha = 0.4f),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}

/**
 * Wraps a message row. A recalled message of my own offers re-editing its text.
 */
@Composable
internal fun ConversationMessageRecallTransition(
    itemMessage: ConversationMessageUiState,
    modifier: Modifier = Modifier,
    onReedit: (String) -> Unit,
    content: @Composable (displayedMessage: ConversationMessageUiState, interactionEnabled: Boolean) -> Unit,
) {
    // A non-null recall notice replaces the whole row with the recall line. The content lambda is
    // then not called, so no bubble, avatar or emoji row appears.
    val recallNotice = itemMessage.recallNotice
    Box(modifier = modifier) {
        if (recallNotice == null) {
            // Interaction is off while the message is still Sending and on for every other status.
            content(itemMessage, itemMessage.status != ConversationMessageStatus.Sending)
        } else {
            // onReedit is always passed from here, so the re-edit link depends only on the message
            // being mine and having text.
            ConversationRecallNoticeRow(message = itemMessage, onReedit = onReedit)
        }
    }
}

/**
 * The line left in place of a recalled message. My own recalled text can be re-edited while
 * onReedit is given; without it the line is only a notice.
 */
@Composable
internal fun ConversationRecallNoticeRow(
    message: ConversationMessageUiState,
    onReedit: ((String) -> Unit)?,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // The wording depends only on who sent the message.
        Text(
            text = if (message.isMine) "你撤回了一条消息" else "对方撤回了一条消息",
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 12.sp,
        )
        // All three conditions are needed. A missing callback, a message from the other side, or
        // blank text leaves only the notice. The link hands back the message's own text.
        if (onReedit != null && message.isMine && message.text.isNotBlank()) {
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "重新编辑",
                modifier = Modifier.combinedClickable(onClick = { onReedit(message.text) }),
                color = Color(0xFF7AA7FF),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * One message: the avatar on the sender's side and the message's body: a text bubble (bare for
 * Tara's side of an agent conversation) whose links open through [onTextAction], an image, an
 * emoji, a card (share, TaraNet answers, tarot draw or Tara action) or conveyed messages, and under
 * it the suggested emoji replies. A failed message of mine shows a retry mark.
 */
@Composable
internal fun ConversationMessageBubbleContent(
    displayedMessage: ConversationMessageUiState,
    interactionEnabled: Boolean,
    onSuggestedEmojiClick: (ConversationMessageUiState, Int, Emoji) -> Unit,
    isAgentDirectConversation: Boolean,
    taraColorList: List<String>,
    onAvatarClick: (String) -> Unit,
    onAvatarLongClick: (ConversationMessageUiState) -> Unit,
    onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit,
    forwardingTaraNetAnswerId: String?,
    onTaraNetProfileClick: (String) -> Unit,
    onShareCardClick: (ConversationShareCardContent) -> Unit,
    onTextAction: (ConversationAction) -> Unit,
    onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit,
    onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit,
    onRetryMessage: (String) -> Unit,
    onPublishClick: () -> Unit,
    onConveyedReplyClick: (ConversationMessageUiState, ConversationConveyed) -> Unit,
    onMessageLongClick: (ConversationMessageUiState, IntRect?) -> Unit,
    canOpenMessageLongPressMenu: (ConversationMessageUiState) -> Boolean,
    onUserInteraction: () -> Unit,
    onImageClick: (ConversationMessageUiState, String, String) -> Unit,
    onBlockedMessageRevealRequest: (ConversationMessageUiState) -> Unit,
) {
    // A message hidden by the blocked-content rule shows only a tap-to-reveal line.
    if (displayedMessage.blockedRenderMode == ConversationBlockedRenderMode.Collapsed) {
        // Shows the message's text as the placeholder line. A tap asks the caller to reveal the
        // message and does nothing while interaction is disabled.
        Text(
            text = displayedMessage.text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .combinedClickable(enabled = interactionEnabled, onClick = { onBlockedMessageRevealRequest(displayedMessage) }),
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 13.sp,
        )
        // Returning here skips the avatar, the retry mark and the suggested emoji row for a
        // collapsed message.
        return
    }
    // Holds the bubble's window bounds for the long-press menu. It resets when the message id
    // changes and stays null until the first layout; a long press before then opens the menu with
    // null bounds.
    val bubbleBounds = remember(displayedMessage.id) { mutableStateOf<IntRect?>(null) }
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = if (displayedMessage.isMine) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Another sender's avatar comes first, on the left. My avatar is added after the body,
            // so the row is mirrored for my own messages.
            if (!displayedMessage.isMine) {
                ConversationMessageAvatar(displayedMessage, interactionEnabled, onAvatarClick, onAvatarLongClick)
                Spacer(modifier = Modifier.width(8.dp))
            } else if (displayedMessage.status == ConversationMessageStatus.SendRetryable) {
                // The retry mark sits left of my bubble and passes only the message id to
                // onRetryMessage.
                Text(
                    text = "!",
                    modifier = Modifier
                        .padding(top = 10.dp, end = 6.dp)
                        .combinedClickable(enabled = interactionEnabled, onClick = { onRetryMessage(displayedMessage.id) }),
                    color = Color(0xFFFF5A5A),
                    fontSize = 16.sp,
                )
            }
            // Shared by every body kind. It caps the width at 260dp, refreshes the bounds on each
            // layout, sends a tap to onUserInteraction, and opens the long-press menu only when
            // canOpenMessageLongPressMenu allows it.
            val bubbleModifier = Modifier
                .sizeIn(maxWidth = 260.dp)
                .onGloballyPositioned { bubbleBounds.value = it.boundsInWindow().roundToIntRect() }
                .combinedClickable(
                    enabled = interactionEnabled,
                    onClick = onUserInteraction,
                    onLongClick = {
                        if (canOpenMessageLongPressMenu(displayedMessage)) {
                            onMessageLongClick(displayedMessage, bubbleBounds.value)
                        }
                    },
                )
            // Only the other side's messages in an agent direct conversation lose the bubble
            // frame. Only the text body reads this value.
            val frameKind = if (isAgentDirectConversation && !displayedMessage.isMine) {
                ConversationMessageFrameKind.Bare
            } else {
                ConversationMessageFrameKind.TextBubble
            }
            // The else branch covers plain text and every content type not listed here.
            when (val content = displayedMessage.content) {
                is ConversationContent.ConversationImage -> {
                    // Prefers the staged local file, then the thumbnail, then the full image. With
                    // no local uri and no thumbnail, the full imageUrl is loaded.
                    val url = displayedMessage.localImageUri ?: content.thumbUrl ?: content.imageUrl
                    // The image detail target receives both the full image URL and the URL
                    // actually shown in the bubble.
                    AsyncImage(
                        model = url,
                        contentDescription = displayedMessage.contentDescription,
                        contentScale = ContentScale.Crop,
                        // A staged local copy that can no longer be read falls back to the remote image.
                        onError = {
                            if (url == displayedMessage.localImageUri) onLocalImageUnavailable(displayedMessage, url, content.imageUrl)
                        },
                        modifier = bubbleModifier
                            .size(160.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .combinedClickable(
                                enabled = interactionEnabled,
                                onClick = ConversationImageClickAction(ConversationImageDetailTarget(content.imageUrl, url)) { image, thumb ->
                                    onImageClick(displayedMessage, image, thumb)
                                },
                            ),
                    )
                }
                is ConversationContent.ConversationEmoji -> AsyncImage(
                    model = content.emojiUrl,
                    contentDescription = content.name ?: displayedMessage.text,
                    modifier = bubbleModifier.size(96.dp),
                )
                is ConversationContent.ConversationCard -> ConversationCardBody(
                    message = displayedMessage,
                    card = content,
                    modifier = bubbleModifier,
                    interactionEnabled = interactionEnabled,
                    taraColorList = taraColorList,
                    onTaraNetAnswerClick = onTaraNetAnswerClick,
                    forwardingTaraNetAnswerId = forwardingTaraNetAnswerId,
                    onTaraNetProfileClick = onTaraNetProfileClick,
                    onShareCardClick = onShareCardClick,
                    onTarotDrawClick = onTarotDrawClick,
                    onPublishClick = onPublishClick,
                )
                is ConversationContent.ConversationConveyed -> ConversationConveyedBody(
                    message = displayedMessage,
                    conveyed = content,
                    modifier = bubbleModifier,
                    interactionEnabled = interactionEnabled,
                    onConveyedReplyClick = onConveyedReplyClick,
                )
                else -> ConversationTextBody(
                    message = displayedMessage,
                    frameKind = frameKind,
                    modifier = bubbleModifier,
                    onTextAction = onTextAction,
                )
            }
            if (displayedMessage.isMine) {
                Spacer(modifier = Modifier.width(8.dp))
                ConversationMessageAvatar(displayedMessage, interactionEnabled, onAvatarClick, onAvatarLongClick)
            }
        }
        // Shown under every message that is not collapsed, aligned to my side for my messages. The
        // available width is the screen width minus 16dp of padding on each side, for example
        // 328dp on a 360dp screen. Taps are ignored while interaction is disabled.
        ConversationSuggestedEmojiRow(
            emojis = displayedMessage.suggestedEmojis,
            alignRight = displayedMessage.isMine,
            availableWidth = LocalConfiguration.current.screenWidthDp.dp - 32.dp,
            onEmojiClick = { index, emoji -> if (interactionEnabled) onSuggestedEmojiClick(displayedMessage, index, emoji) },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}

/** A text message; each action range of its projection (a link, a mentioned user) is tappable. */
@Composable
private fun ConversationTextBody(
    message: ConversationMessageUiState,
    frameKind: ConversationMessageFrameKind,
    modifier: Modifier,
    onTextAction: (ConversationAction) -> Unit,
) {
    val projection = message.textProjection
    // Rebuilt only when the projection, the raw text or the callback changes, so the links are not
    // recreated on every recomposition.
    val text = remember(projection, message.text, onTextAction) {
        buildAnnotatedString {
            // Without a projection the raw text is shown and nothing is linked. The action ranges
            // index into visibleText, not into the raw text.
            append(projection?.visibleText ?: message.text)
            // Each action range becomes a clickable link over start until endExclusive, tagged
            // with its value's string form. The listener hands that range to onTextAction.
            projection?.actions?.forEach { range ->
                addLink(
                    LinkAnnotation.Clickable(
                        tag = range.value.toString(),
                        styles = TextLinkStyles(SpanStyle(color = Color(0xFF7AA7FF), textDecoration = TextDecoration.Underline)),
                        linkInteractionListener = ConversationLinkClickListener(onTextAction, range),
                    ),
                    range.start,
                    range.endExclusive,
                )
            }
        }
    }
    Text(
        text = text,
        modifier = when (frameKind) {
            // The bubble is clipped before the background, so the blue fill (mine) or dark grey
            // fill (others) follows the 14dp corners, and padding is added inside it.
            ConversationMessageFrameKind.TextBubble -> modifier
                .clip(RoundedCornerShape(14.dp))
                .background(if (message.isMine) Color(0xFF3A6FF8) else Color(0xFF2A2A2A))
                .padding(horizontal = 12.dp, vertical = 9.dp)
            // A bare body has no fill, only vertical spacing.
            ConversationMessageFrameKind.Bare -> modifier.padding(vertical = 6.dp)
        },
        color = Color.White,
        fontSize = 15.sp,
        lineHeight = 22.sp,
    )
}

/**
 * A card message, framed in the Tara colour: a shared profile, demand or activity page; TaraNet's
 * answers, each opening a chat with its author; a tarot question to draw for, or the cards drawn;
 * or a Tara action that leads to publishing.
 */
@Composable
private fun ConversationCardBody(
    message: ConversationMessageUiState,
    card: ConversationContent.ConversationCard,
    modifier: Modifier,
    interactionEnabled: Boolean,
    taraColorList: List<String>,
    onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit,
    forwardingTaraNetAnswerId: String?,
    onTaraNetProfileClick: (String) -> Unit,
    onShareCardClick: (ConversationShareCardContent) -> Unit,
    onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit,
    onPublishClick: () -> Unit,
) {
    // The card border and its highlights all use this one accent taken from the Tara palette.
    val accent = accentFromPalette(taraColorList, 0.7f)
    val shape = RoundedCornerShape(14.dp)
    // The card is a fixed 240dp wide but still goes through the bubble modifier, so it keeps the
    // bubble's long press, bounds tracking and 260dp cap.
    Column(
        modifier = modifier
            .width(240.dp)
            .clip(shape)
            .background(Color(0xFF1E1E24))
            .border(1.dp, accent, shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val share = card.share
        // The checks run in order and the first match wins: share data, then a TaraNet message,
        // then a supported tarot card, then a valid Tara action. Any other card shows the message
        // text.
        when {
            share != null -> {
                // The title falls back from the activity page title to the profile nickname, then
                // to the message text.
                val title = share.activityPage?.title ?: share.profile?.nickName ?: message.text
                Row(
                    modifier = Modifier.combinedClickable(enabled = interactionEnabled, onClick = ShareCardClick(interactionEnabled, onShareCardClick, card)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Shows the activity cover, or else the profile avatar. Coil uses the fallback
                    // drawable when both are null and the error drawable when loading fails.
                    AsyncImage(
                        model = share.activityPage?.coverUrl ?: share.profile?.avatarUrl,
                        contentDescription = null,
                        error = androidx.compose.ui.res.painterResource(R.drawable.ic_tara_default_avatar),
                        fallback = androidx.compose.ui.res.painterResource(R.drawable.ic_tara_default_avatar),
                        modifier = Modifier.size(40.dp).clip(RoundedCornerShape(8.dp)),
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text(text = title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        (share.activityPage?.subtitle ?: share.demand?.demand)?.let {
                            Text(text = it, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
                        }
                    }
                }
            }
            card.isTaraNetMessage() -> {
                Text(text = "TaraNet", color = accent, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                // Each answer is its own tappable block that reports the message and the answer.
                // The nickname inside it opens that user's profile by userID.
                card.taraNetAnswers.forEach { answer ->
                    Column(
                        modifier = Modifier.combinedClickable(
                            enabled = interactionEnabled,
                            onClick = { TaraNetAnswerClick(interactionEnabled, onTaraNetAnswerClick, message)(answer) },
                        ),
                    ) {
                        Text(
                            text = answer.userProfile.nickName,
                            modifier = Modifier.combinedClickable(
                                enabled = interactionEnabled,
                                onClick = { TaraNetProfileClick(interactionEnabled, onTaraNetProfileClick)(answer.userProfile.userID) },
                            ),
                            color = accent,
                            fontSize = 13.sp,
                        )
                        Text(text = answer.answer, color = Color.White, fontSize = 15.sp, lineHeight = 22.sp)
                        // The label changes to the forwarding text while this answer's id equals
                        // forwardingTaraNetAnswerId.
                        Text(
                            text = if (answer.answerId == forwardingTaraNetAnswerId) "正在转发…" else "去聊聊",
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                        )
                    }
                }
            }
            card.isSupported() -> {
                // The question line appears only when it is not blank.
                card.tarotQuestion?.takeIf { it.isNotBlank() }?.let { Text(text = it, color = Color.White, fontSize = 15.sp) }
                // With no drawn cards yet, only the draw button shows.
                if (card.tarotCards.isEmpty()) {
                    ConversationCardButton(text = "抽牌", color = accent, enabled = interactionEnabled) {
                        // A missing spread is sent as 1, so with tarotSpread null the call is
                        // onTarotDrawClick(message, 1).
                        TarotDrawClick(interactionEnabled, { source, spread -> onTarotDrawClick(source, spread ?: 1) }, message)(card.tarotSpread)
                    }
                } else {
                    // Each face from the deck's assets, found by the card's name, as the legacy TarotViewHolder loads it.
                    val deck = CardManager.loadCards(LocalContext.current)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Cards appear in drawn order. Each card is matched to the deck by name;
                        // when there is no match, the face URL is empty.
                        card.tarotCards.forEach { drawn ->
                            val face = deck.firstOrNull { it.name == drawn.name }?.let { "file:///android_asset/card/${it.key}.png" }
                            // A card is shown reversed for any direction other than the Pos value,
                            // unknown values included.
                            TarotCard(url = face.orEmpty(), name = drawn.name, reverse = drawn.direction != TarotDirection.Pos.value)
                        }
                    }
                }
            }
            card.isTaraActionValid() -> {
                // The action text falls back to the message text.
                Text(text = card.taraActionText ?: message.text, color = Color.White, fontSize = 15.sp)
                ConversationCardButton(text = "去发布", color = accent, enabled = interactionEnabled, onClick = PublishClickHandler(interactionEnabled, onPublishClick))
            }
            else -> Text(text = message.text, color = Color.White, fontSize = 15.sp)
        }
    }
}

@Composable
private fun ConversationCardButton(text: String, color: Color, enabled: Boolean, onClick: () -> Unit) {
    // Clipping comes before the background so the fill is rounded. The click comes before the
    // padding so the padded area can also be tapped.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(color)
            .combinedClickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        color = Color.Black,
        fontSize = 14.sp,
    )
}

/** Messages conveyed from another conversation; "查看" opens where they came from. */
@Composable
private fun ConversationConveyedBody(
    message: ConversationMessageUiState,
    conveyed: ConversationConveyed,
    modifier: Modifier,
    interactionEnabled: Boolean,
    onConveyedReplyClick: (ConversationMessageUiState, ConversationConveyed) -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF2A2A2A))
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The title line is optional.
        conveyed.title?.let { Text(text = it, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium) }
        // Each conveyed message gets its own line, in order.
        conveyed.messages.forEach { Text(text = it, color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp) }
        // The view link appears only when there is a non-blank session id to open.
        if (!conveyed.sessionId.isNullOrBlank()) {
            Text(
                text = "查看",
                modifier = Modifier.combinedClickable(
                    enabled = interactionEnabled,
                    onClick = ConveyedReplyClick(interactionEnabled, onConveyedReplyClick, message, conveyed),
                ),
                color = Color(0xFF7AA7FF),
                fontSize = 13.sp,
            )
        }
    }
}

@Composable
private fun ConversationMessageAvatar(
    message: ConversationMessageUiState,
    interactionEnabled: Boolean,
    onAvatarClick: (String) -> Unit,
    onAvatarLongClick: (ConversationMessageUiState) -> Unit,
) {
    // A null URL shows the fallback drawable and a failed load shows the error drawable. A tap
    // reports the owner user id, or else the sender id, and does nothing when both are null.
    AsyncImage(
        model = message.avatarUrl,
        contentDescription = message.senderName,
        error = androidx.compose.ui.res.painterResource(R.drawable.ic_tara_default_avatar),
        fallback = androidx.compose.ui.res.painterResource(R.drawable.ic_tara_default_avatar),
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .combinedClickable(
                enabled = interactionEnabled,
                onClick = { (message.senderOwnerUserId ?: message.senderId)?.let(onAvatarClick) },
                onLongClick = { onAvatarLongClick(message) },
            ),
    )
}

/**
 * The message list; [listHeightFraction] is the space kept free above the oldest row. Older pages load when the list nears its oldest row (after the first user
 * drag when [paginationUserDragGateKey] is set), newer pages when it nears the newest row while a
 * search landing shows a window in the middle of the history.
 */
@Composable
internal fun ConversationMessageList(
    messages: List<ConversationMessageUiState>,
    onAvatarClick: (String) -> Unit,
    onImageClick: (ConversationMessageUiState, String, String) -> Unit,
    onLoadOlderMessages: () -> Unit,
    canLoadOlderMessages: Boolean,
    modifier: Modifier = Modifier,
    onLoadNewerMessages: () -> Unit = {},
    canLoadNewerMessages: Boolean = false,
    initialSearchAnchorKey: Long? = null,
    searchScrollCommand: SearchLandingScrollCommand? = null,
    onSearchScrollAcknowledged: (Long, Long, SearchLandingPositionResult) -> Unit = { _, _, _ -> },
    onSearchScrollFailed: (Long, Long) -> Unit = { _, _ -> },
    onUserDragStart: () -> Unit = {},
    listHeightFraction: Dp = 8.dp,
    paginationUserDragGateKey: Long? = initialSearchAnchorKey,
    showTaraNetExecuting: Boolean = false,
    taraNetExecutingAvatarUrl: String = "",
    onMessageLongClick: (ConversationMessageUiState, IntRect?) -> Unit = { _, _ -> },
    onRetryMessage: (String) -> Unit = {},
    onReedit: (String) -> Unit = {},
    onUserInteraction: () -> Unit = {},
    showDisclaimer: Boolean = false,
    showPrivateTaraPrivacyNotice: Boolean = false,
    legacyHistoryEntries: List<ConversationLegacyHistoryEntry> = emptyList(),
    onLegacyHistoryClick: (ConversationLegacyHistoryEntry) -> Unit = {},
    onSuggestedEmojiClick: (ConversationMessageUiState, Int, Emoji) -> Unit = { _, _, _ -> },
    isAgentDirectConversation: Boolean = false,
    taraColorList: List<String> = emptyList(),
    onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit = { _, _ -> },
    forwardingTaraNetAnswerId: String? = null,
    onTaraNetProfileClick: (String) -> Unit = {},
    onShareCardClick: (ConversationShareCardContent) -> Unit = {},
    onTextAction: (ConversationAction) -> Unit = {},
    onTarotDrawClick: (ConversationMessageUiState, Int) -> Unit = { _, _ -> },
    onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit = { _, _, _ -> },
    onPublishClick: () -> Unit = {},
    onConveyedReplyClick: (ConversationMessageUiState, ConversationConveyed) -> Unit = { _, _ -> },
    canOpenMessageLongPressMenu: (ConversationMessageUiState) -> Boolean = { true },
    onBlockedMessageRevealRequest: (ConversationMessageUiState) -> Unit = {},
    onVisibleMaxSeqChanged: (Long) -> Unit = {},
    forceAutoScrollToken: Int = 0,
) {
    val listState = rememberLazyListState()
    val density = LocalDensity.current
    // The rows are rebuilt only when the messages list instance changes.
    val timelineItems = remember(messages) { buildConversationTimelineItems(messages) }
    // The effects below keep running across recompositions. These holders let them read the newest
    // rows, keys, command, flags and callbacks without restarting.
    val latestTimelineItems = rememberUpdatedState(timelineItems)
    // Rebuilt on each recomposition from the current rows, and handed to the search landing
    // effect.
    val latestMessageKeys = rememberUpdatedState(timelineItems.map(::conversationItemKey).toHashSet())
    val latestSearchScrollCommand = rememberUpdatedState(searchScrollCommand)
    val latestShowTaraNetExecuting = rememberUpdatedState(showTaraNetExecuting)
    val latestOnLoadOlder = rememberUpdatedState(onLoadOlderMessages)
    val latestOnLoadNewer = rememberUpdatedState(onLoadNewerMessages)
    val latestCanLoadOlder = rememberUpdatedState(canLoadOlderMessages)
    val latestCanLoadNewer = rememberUpdatedState(canLoadNewerMessages)
    // Resets to false whenever the gate key changes, so each new gate key needs a fresh user drag.
    val hasUserDraggedForPagination = remember(paginationUserDragGateKey) { mutableStateOf(false) }
    // Handed to the list builder so rows can store bring-into-view requesters by message id. It
    // lives as long as the list.
    val blockedRevealRequesters = remember { mutableStateMapOf<String, BringIntoViewRequester>() }
    // A user drag of the list opens the pagination gate. The list's own scroll takes the drag before
    // any pointer input around the list sees it, so the drag is watched on the list's interactions.
    LaunchedEffect(listState, paginationUserDragGateKey) {
        // Runs until the list state or the gate key changes. Each drag start opens the gate and
        // also reports the drag through onUserDragStart.
        listState.interactionSource.interactions.collect { interaction ->
            if (interaction is DragInteraction.Start) {
                hasUserDraggedForPagination.value = true
                onUserDragStart()
            }
        }
    }

    // The list is reversed, so the end of the list is the oldest message.
    LaunchedEffect(listState, paginationUserDragGateKey) {
        // The collector runs only when the gate check's result changes. At that moment the load is
        // gated by the latest canLoadOlder flag and uses the latest callback.
        snapshotFlow(
            ConversationMessageListPaginationGateCheck(
                paginationUserDragGateKey = paginationUserDragGateKey,
                hasUserDraggedForPaginationState = hasUserDraggedForPagination,
                listState = listState,
            ),
        ).distinctUntilChanged().collect(
            ConversationMessageListPaginationCollector { if (latestCanLoadOlder.value) latestOnLoadOlder.value() },
        )
    }
    LaunchedEffect(listState) {
        // "Near newest" means the first visible index is 0 to 2 in a non-empty list. Because of
        // distinctUntilChanged, a newer page is requested only when this turns true; staying near
        // the newest end asks for nothing more until the list leaves and comes back.
        snapshotFlow { listState.firstVisibleItemIndex <= 2 && listState.layoutInfo.totalItemsCount > 0 }
            .distinctUntilChanged()
            .collect { nearNewest -> if (nearNewest && latestCanLoadNewer.value) latestOnLoadNewer.value() }
    }
    // The newest message on screen, as it changes: what the user has seen is reported read.
    val latestOnVisibleMaxSeq = rememberUpdatedState(onVisibleMaxSeqChanged)
    LaunchedEffect(listState) {
        snapshotFlow {
            // Only message rows on screen count. Their keys are matched against the visible item
            // keys, and the largest non-null seq is taken. With no such row the value is null and
            // is dropped. Every change is reported, so the value can also go down when older
            // messages scroll into view.
            val visibleKeys = listState.layoutInfo.visibleItemsInfo.mapTo(HashSet()) { it.key }
            latestTimelineItems.value.filterIsInstance<ConversationItem.Message>()
                .filter { conversationItemKey(it) in visibleKeys }.mapNotNull { it.message.seq }.maxOrNull()
        }.filterNotNull().distinctUntilChanged().collect { latestOnVisibleMaxSeq.value(it) }
    }
    // The list follows the newest message on a send (the token), and when one comes in while it is
    // at the newest end (a search landing keeps its place).
    val atNewest = remember { mutableStateOf(true) }
    // Keeps atNewest in step with the list's scroll position for the check two lines below.
    LaunchedEffect(listState) { snapshotFlow(ListScrollPositionSupplier(listState)).collect(ListTopVisibilityCollector(atNewest)) }
    // Runs each time the token changes. A positive token jumps straight to the newest row; the
    // initial 0 does nothing.
    LaunchedEffect(forceAutoScrollToken) { if (forceAutoScrollToken > 0) listState.scrollToItem(0) }
    // Keyed on the newest message's id, so it reruns on first composition and whenever a message
    // is added at the newest end. It jumps there only while the list is at the newest end and no
    // search anchor is set.
    LaunchedEffect(messages.firstOrNull()?.id) { if (atNewest.value && initialSearchAnchorKey == null) listState.scrollToItem(0) }
    // Restarts for every new command; a null command does nothing. The top inset is
    // listHeightFraction in pixels, for example 8dp at density 2.75 rounds to 22px.
    LaunchedEffect(searchScrollCommand) {
        if (searchScrollCommand != null) {
            SearchLandingScrollEffect(
                messages = messages,
                latestSearchTargetScrollCommand = latestSearchScrollCommand,
                latestTimelineItems = latestTimelineItems,
                latestMessageKeys = latestMessageKeys,
                listState = listState,
                searchLandingTopInsetPx = with(density) { listHeightFraction.roundToPx() },
                latestShowTaraNetExecuting = latestShowTaraNetExecuting,
                onSearchTargetScrollAcknowledged = onSearchScrollAcknowledged,
                onSearchTargetScrollFailed = onSearchScrollFailed,
            ).run()
        }
    }

    // The layout is reversed, so index 0 sits at the bottom and the top content padding keeps
    // listHeightFraction free above the oldest row. The top-context row is requested only when
    // there is a disclaimer, a privacy notice or a legacy entry. Avatar long clicks are passed as
    // a no-op.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        state = listState,
        reverseLayout = true,
        contentPadding = PaddingValues(top = listHeightFraction, bottom = 8.dp),
        content = ConversationMessageListBuilder(
            showTaraNetExecuting = showTaraNetExecuting,
            timelineItems = timelineItems,
            shouldShowTopContext = showDisclaimer || showPrivateTaraPrivacyNotice || legacyHistoryEntries.isNotEmpty(),
            taraNetExecutingAvatarUrl = taraNetExecutingAvatarUrl,
            onReedit = onReedit,
            blockedRevealBringIntoViewRequesters = blockedRevealRequesters,
            onSuggestedEmojiClick = onSuggestedEmojiClick,
            isAgentDirectConversation = isAgentDirectConversation,
            taraColorList = taraColorList,
            onAvatarClick = onAvatarClick,
            onAvatarLongClick = {},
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
        ),
    )
}
