/*
 * Builds the conversation screen's input area in Compose. It contains the auto-reply switch
 * capsule and its host box, the main input bar that wraps ChatInputWidget, a shared animated
 * show/hide wrapper for entry buttons, a small disclosure text row and the observation entry.
 * ConversationInputBar keeps its own TextFieldValue and mention trigger index, and re-syncs them
 * only when the incoming text differs. It applies pending text insertions, pending mentions, focus
 * requests and mention dismissals through LaunchedEffects keyed on those values. Every local edit
 * is reported through onTextChange, and each handled request is reported through its matching
 * consumed callback so the caller can clear it.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.cs_service.track.EntryType
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.model.chat.ChatFromRole
import com.torlavel.social.theme.BubbleWhite
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.screens.tarachat.CustomSwitch
import com.torlavel.social.ui.screens.tarachat.ability.TaraListenWidget
import com.torlavel.social.ui.screens.tarachat.widget.chatinput.ChatInputWidget
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.RichTextSegment
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.isCursorAfterMention
import com.torlavel.social.utils.insertMentionText
import com.torlavel.social.utils.isInsideMentionToken
import com.torlavel.social.utils.isMentionTriggerChar
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.parseSegments
import com.torlavel.social.utils.takeByDisplayWidth
import com.torlavel.social.viewmodel.conversation.PendingTextInsertion
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate
import app.social.model.Entitlement
import app.chat.model.ReplyMsg
import dimens.DimenUtils
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay

internal val inputButtonSize = 44.dp
/**
 * Near-transparent white fill (3% alpha) used behind the auto-reply capsule's pill shape.
 */
private val capsuleBackground = Color.White.copy(alpha = 0.03f)

/**
 * Full-width, 60dp-high host that pins its content to the top-start corner. The caller's modifier
 * is applied before the width and height, so a caller-supplied size is followed by these two
 * constraints.
 */
@Composable
fun ConversationInputAccessoryContainer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .drawBehind {
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * Same 60dp-high band as the accessory container, padded 16/8/12 dp, with the capsule pinned to
 * the bottom-end so it sits at the right just above the bottom edge. All state and the callback
 * pass through unchanged, and the modifier goes to the outer box, not to the capsule.
 */
@Composable
fun ConversationAutoReplyAccessory(
    enabled: Boolean,
    isChanging: Boolean,
    taraColorList: List<String>?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    animate: Boolean = true
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(start = 16.dp, bottom = 8.dp, end = 12.dp),
        contentAlignment = Alignment.BottomEnd
    ) {
        ConversationAutoReplyCapsule(
            enabled = enabled,
            isChanging = isChanging,
            taraColorList = taraColorList,
            onClick = onClick,
            animate = animate
        )
    }
}

@Composable
fun ConversationAutoReplyCapsule(
    enabled: Boolean,
    isChanging: Boolean,
    taraColorList: List<String>?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    animate: Boolean = true
) {
    // Remembered so the same interaction source survives recomposition. It is handed to the click
    // helper, which draws no indication.
    val interactionSource = remember { MutableInteractionSource() }
    // One fixed description per state, picked below in the same isChanging-then-enabled order that
    // label uses.
    val switchChangingDescription = "Conversation Tara auto reply switch changing"
    val switchEnabledDescription = "Conversation Tara auto reply switch enabled"
    val switchDisabledDescription = "Conversation Tara auto reply switch disabled"
    // isChanging takes priority over enabled, so a switch that is mid-toggle reports the changing
    // label whatever its last value was. The label becomes the capsule's stateDescription.
    val label = when {
        isChanging -> "自动回复切换中"
        enabled -> "自动回复已开启"
        else -> "自动回复已关闭"
    }
    // The 100dp corner radius is more than half the 35dp height, so the background is a full pill.
    // The 151dp minimum width keeps the capsule from collapsing around a short title.
    Box(
        modifier = modifier
            .widthIn(min = 151.dp)
            .height(35.dp)
            .background(capsuleBackground, RoundedCornerShape(100.dp))
            .semantics {
                // The whole capsule is exposed to accessibility as a single Switch, and its state
                // comes from label.
                contentDescription = "Conversation Tara auto reply switch"
                role = Role.Switch
                stateDescription = label
            }
            .clickableWithoutDoubleClickNoIndication(
                !isChanging,
                interactionSource,
                onClick,
                200L
            )
            .padding(start = 12.dp, end = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // weight(1f, fill = false) lets the title shrink and ellipsize before the switch gets
            // squeezed, without forcing the title to claim all spare width.
            Text(
                text = "Tara 自动回复",
                color = BubbleWhite,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false)
            )
            Modifier.requireDescription(
                when {
                    isChanging -> switchChangingDescription
                    enabled -> switchEnabledDescription
                    else -> switchDisabledDescription
                }
            )
            // The switch calls the same onClick as the capsule and is also disabled while
            // isChanging. Its checked track uses a gradient of the resolved colors across a scaled
            // 16x16 diagonal, followed by fixed colors and sizes.
            CustomSwitch(
                enabled,
                { onClick() },
                Modifier,
                Brush.linearGradient(
                    colors = resolveColors(taraColorList),
                    start = Offset.Zero,
                    end = Offset(DimenUtils.scaled(16f), DimenUtils.scaled(16f))
                ),
                Color(0xFF464646),
                Color.White,
                Color(0xFFA6A6A6),
                35.dp,
                19.dp,
                14.dp,
                enabled = !isChanging,
                animate = animate
            )
        }
    }
}

/**
 * Stateful input bar around ChatInputWidget. Text and selection live here and are pushed up
 * through onTextChange. Requests from the caller (text insertions, mentions, focus, mention
 * dismissal) arrive as keys or ids, run once per new value, and are acknowledged through the
 * consumed callbacks.
 */
@Composable
internal fun ConversationInputBar(
    text: String,
    isSending: Boolean,
    isTaskExecuting: Boolean = false,
    placeholderText: String = "",
    quotePreviewText: String? = null,
    isAgentDirectConversation: Boolean = false,
    showTaraObservation: Boolean = true,
    taraObservationEnabled: Boolean = true,
    showVoiceInput: Boolean = true,
    hasVoiceInputInCurrentDraft: Boolean = false,
    usePlusAttachmentIcon: Boolean = false,
    isVoiceActive: Boolean = false,
    isVoiceConnecting: Boolean = false,
    voiceLevel: Float = 0f,
    currentTaraEntitlement: Entitlement? = null,
    taraObservationUnreadCount: Int = 0,
    taraObservationCometState: TaraObservationCometState =
        TaraObservationCometState(),
    taraColorList: List<String>? = null,
    /** Optional skill color passed to ChatInputWidget. */
    draftSkillColor: String? = null,
    onQuoteClear: () -> Unit = {},
    onTaraObservationClick: () -> Unit = {},
    onVoiceClick: () -> Unit = {},
    isEmojiPanelVisible: Boolean = false,
    onEmojiClick: () -> Unit = {},
    onImageClick: () -> Unit = {},
    onImagePositioned: ((Rect) -> Unit)? = null,
    onTextChange: (String) -> Unit,
    onSendClick: (String) -> Unit,
    onStopTaskClick: () -> Unit = {},
    onKeyboardShowRequested: () -> Unit = {},
    onFocusRequestConsumed: (Any?) -> Unit = {},
    onInputBottomPositioned: (Float) -> Unit = {},
    onInputFocusChanged: (Boolean) -> Unit = {},
    mentionCandidates: List<ConversationMentionCandidate> = emptyList(),
    pendingMentionCandidate: ConversationMentionCandidate? = null,
    onPendingMentionConsumed: () -> Unit = {},
    pendingTextInsertion: PendingTextInsertion? = null,
    onTextInsertionConsumed: (Long) -> Unit = {},
    onMentionActiveChange: (Boolean) -> Unit = {},
    mentionDismissRequestKey: Any? = null,
    modifier: Modifier = Modifier,
    focusRequestKey: Any? = null,
    /** 为 true 时跳过拉起键盘前的短暂延迟。 */
    focusRequestSkipDelay: Boolean = false,
    disclosureContent: @Composable () -> Unit = {}
) {
    // Local source of truth for text and cursor. It is seeded with the cursor at the end of text
    // and only overwritten from the text parameter when the two differ.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(text, TextRange(text.length)))
    }
    // Set by a mention dismiss request and cleared again by any real edit or cursor move. It hides
    // the panel without forgetting the trigger index.
    var isMentionDismissed by remember { mutableStateOf(false) }
    // Index of the mention trigger character in the current text, or null when no mention is being
    // typed. insertMention later passes it to insertMentionText.
    var mentionTriggerLocation by remember { mutableStateOf<Int?>(null) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Parsed once per draftSkillColor value. A null or blank string yields no tint, otherwise the
    // parsed color uses saturation 0.85.
    val skillTintColor: Color? = remember(draftSkillColor) {
        val raw = draftSkillColor
        if (raw.isNullOrBlank()) {
            null
        } else {
            ColorHelper.parseColor(
                color = raw,
                saturation = 0.85f
            )
        }
    }

    // Runs only when the text parameter changes, and resets state only if the new text differs
    // from the local text. The parent echoing back what onTextChange reported therefore keeps the
    // cursor in place. An external replacement, such as clearing the draft to "" after a send,
    // moves the cursor to the end and drops any mention state.
    LaunchedEffect(text) {
        if (text != textFieldValue.text) {
            textFieldValue = TextFieldValue(text, TextRange(text.length))
            mentionTriggerLocation = null
            isMentionDismissed = false
        }
    }

    // Keyed on the insertion id, so each insertion is applied once even if other parameters
    // recompose. The text and selection are read at the moment the effect starts.
    LaunchedEffect(pendingTextInsertion?.id) {
        val insertion = pendingTextInsertion ?: return@LaunchedEffect
        val value = textFieldValue
        val rawText = insertion.rawText
        val currentText = value.text
        val selection = value.selection
        // Orders a possibly reversed selection into start ≤ end and clamps both ends into the
        // text.
        val initialStart = minOf(selection.min, selection.max)
            .coerceIn(0, currentText.length)
        val initialEnd = maxOf(selection.min, selection.max)
            .coerceIn(0, currentText.length)
        var insertionStart = initialStart
        var insertionEnd = initialEnd

        // 光标未选中内容且文本已达显示宽度上限（10000）时不再插入。
        val updated = if (
            initialStart != initialEnd ||
            currentText.measureDisplayWidth() < 10000
        ) {
            // 扩展与选区相交的 token（含其后一个空白字符），避免把 token 切成两半。
            val tokens = parseSegments(currentText)
                .filterIsInstance<RichTextSegment.TokenSegment>()
            // With a collapsed cursor, a token counts only when the cursor is strictly inside it.
            // For "hi @Ann x", @Ann covers 3..6 and its trailing space makes tokenEnd 8, so
            // cursors 4 to 7 widen the replaced range to 3..8 while cursor 3 leaves the token
            // alone. A non-empty selection counts on any overlap.
            tokens.forEach { token ->
                val tokenStart = token.rawRange.first
                var tokenEnd = token.rawRange.last + 1
                if (currentText.getOrNull(tokenEnd)?.isWhitespace() == true) {
                    tokenEnd += 1
                }
                val intersects = if (initialStart == initialEnd) {
                    initialStart in (tokenStart + 1) until tokenEnd
                } else {
                    initialStart < tokenEnd && initialEnd > tokenStart
                }
                if (intersects) {
                    insertionStart = minOf(insertionStart, tokenStart)
                    insertionEnd = maxOf(insertionEnd, tokenEnd)
                }
            }
            // prefix and suffix exclude the widened range, so any token touched by the cursor or
            // selection is replaced whole.
            val prefix = currentText.substring(0, insertionStart)
            val suffix = currentText.substring(insertionEnd)
            // Display width left for the insertion once the kept text is counted, never below 0.
            // For example, prefix 9990 plus suffix 5 leaves 5.
            var remainingWidth = (10000 - prefix.measureDisplayWidth() - suffix.measureDisplayWidth())
                .coerceAtLeast(0)

            // 按剩余宽度截断插入内容；放不下的 token 连同其后内容整体丢弃。
            val rawTokens = parseSegments(rawText)
                .filterIsInstance<RichTextSegment.TokenSegment>()
            val builder = StringBuilder()
            var cursor = 0
            var reachedEnd = true
            // Walks rawText as alternating plain runs and tokens. Plain text may be cut by display
            // width, but a token is kept only whole, and the first cut run or oversized token ends
            // the walk.
            for (token in rawTokens) {
                val plainText = rawText.substring(cursor, token.rawRange.first)
                val truncated = plainText.takeByDisplayWidth(remainingWidth, null)
                builder.append(truncated)
                val widthAfterPlain = remainingWidth - truncated.measureDisplayWidth()
                // A shorter result means the budget ran out inside this plain run, so no later
                // token or text is appended.
                if (truncated.length < plainText.length) {
                    reachedEnd = false
                    break
                }
                val tokenText = rawText.substring(token.rawRange)
                val tokenWidth = tokenText.measureDisplayWidth()
                if (tokenWidth > widthAfterPlain) {
                    reachedEnd = false
                    break
                }
                builder.append(tokenText)
                remainingWidth = widthAfterPlain - tokenWidth
                cursor = token.rawRange.last + 1
            }
            // The tail after the last token is added only when every token fit. It is still
            // trimmed to the remaining width.
            if (reachedEnd) {
                builder.append(rawText.substring(cursor).takeByDisplayWidth(remainingWidth, null))
            }
            val insertedText = builder.toString()
            // Places the cursor right after the inserted text.
            TextFieldValue(
                prefix + insertedText + suffix,
                TextRange(prefix.length + insertedText.length)
            )
        } else {
            value
        }
        // The parent is notified and the id is acknowledged even when the width limit left the
        // value unchanged, so the request never stays pending.
        textFieldValue = updated
        mentionTriggerLocation = null
        isMentionDismissed = false
        onTextChange(updated.text)
        onTextInsertionConsumed(insertion.id)
    }

    // Read through rememberUpdatedState so submitCurrentText, once handed to the widget, still
    // sends the newest text rather than the text captured when the lambda was created.
    val latestText by rememberUpdatedState(textFieldValue.text)
    val submitCurrentText: () -> Unit = {
        val currentText = latestText
        if (!isSending && !isTaskExecuting && currentText.isNotBlank()) {
            // Reports the text before sending, so the parent's draft matches the sent string
            // exactly. Blank text, or an active send or task, makes the submit a no-op.
            onTextChange(currentText)
            onSendClick(currentText)
        }
    }
    // Replaces text from the stored trigger index (which may be null) with the candidate's rich
    // text via insertMentionText, then clears mention state and reports the new text.
    val insertMention: (ConversationMentionCandidate) -> Unit = { candidate ->
        val updated = insertMentionText(textFieldValue, candidate.richText, mentionTriggerLocation)
        textFieldValue = updated
        mentionTriggerLocation = null
        isMentionDismissed = false
        onTextChange(updated.text)
    }
    // Keyed on the candidate. It waits one frame before inserting, acknowledges the candidate,
    // signals that the keyboard is wanted, focuses the field, and shows the keyboard 100ms later.
    LaunchedEffect(pendingMentionCandidate) {
        val candidate = pendingMentionCandidate ?: return@LaunchedEffect
        // 等待一帧后再插入并聚焦。
        awaitFrame()
        insertMention(candidate)
        onPendingMentionConsumed()
        onKeyboardShowRequested()
        focusRequester.requestFocus()
        delay(100)
        keyboardController?.show()
    }
    // 收到新的聚焦请求 key 时聚焦输入框并拉起键盘。
    LaunchedEffect(focusRequestKey) {
        // A null key means no request. Each new non-null key focuses once, and that same key is
        // passed back to onFocusRequestConsumed after the keyboard is shown.
        if (focusRequestKey == null) return@LaunchedEffect
        awaitFrame()
        onKeyboardShowRequested()
        focusRequester.requestFocus()
        if (!focusRequestSkipDelay) {
            delay(100)
        }
        keyboardController?.show()
        onFocusRequestConsumed(focusRequestKey)
    }

    // All four conditions must hold. A running task, an empty candidate list, no trigger, or a
    // dismissal each hides the panel.
    val shouldShowMentionPanel = !isTaskExecuting &&
        mentionCandidates.isNotEmpty() &&
        mentionTriggerLocation != null &&
        !isMentionDismissed
    // Keyed on the boolean, so the callback fires on first composition and then only when
    // visibility flips.
    LaunchedEffect(shouldShowMentionPanel) {
        onMentionActiveChange(shouldShowMentionPanel)
    }
    // Each new non-null key dismisses the panel. The next edit or cursor move clears the
    // dismissal, so the panel can reappear.
    LaunchedEffect(mentionDismissRequestKey) {
        if (mentionDismissRequestKey != null) {
            isMentionDismissed = true
        }
    }

    // The observation entry is hidden only in an agent direct conversation that has an
    // entitlement, and even then it returns while a task is executing.
    val showObservationEntry = showTaraObservation &&
        (!isAgentDirectConversation || currentTaraEntitlement == null || isTaskExecuting)
    // Typing into an empty draft hides the voice entry, unless voice input was already used in
    // this draft or voice is active or connecting.
    val showVoiceEntry = showVoiceInput &&
        (textFieldValue.text.isEmpty() || hasVoiceInputInCurrentDraft || isVoiceActive || isVoiceConnecting)
    // These states let the click lambdas read the latest visibility and callbacks, so a tap on the
    // observation entry during its exit animation is ignored.
    val observationEnabled by rememberUpdatedState(showObservationEntry)
    val voiceEnabled by rememberUpdatedState(showVoiceEntry)
    val currentObservationClick by rememberUpdatedState(onTaraObservationClick)
    val currentVoiceClick by rememberUpdatedState(onVoiceClick)
    val observationClick: () -> Unit = {
        if (observationEnabled) {
            currentObservationClick()
        }
    }

    // ── 输入区域 ──
    Column(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                onInputBottomPositioned(coordinates.boundsInWindow().bottom)
            },
        horizontalAlignment = Alignment.Start
    ) {
        // ── 输入框：接入 ChatInputWidget。
        ChatInputWidget(
            taraColorList = taraColorList,
            role = ChatFromRole.USER,
            replyMsg = quotePreviewText?.takeIf { it.isNotBlank() }?.let { preview ->
                // 会话页引用预览：仅展示被引消息文本，点 × 清除。
                ReplyMsg(
                    replyMsgType = com.android.cs_service.track.EntryType.ChatMsg.value,
                    replyMsgContent = preview,
                    replyMsgId = "conversation_quote_preview"
                )
            },
            onReplyMsgClear = onQuoteClear,
            focusRequester = focusRequester,
            placeholderText = placeholderText,
            value = textFieldValue,
            outerPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = 8.dp,
                bottom = 8.dp
            ),
            onValueChange = { value: TextFieldValue ->
                val previousValue = textFieldValue
                val textChanged = value.text != previousValue.text
                val selectionChanged = value.selection != previousValue.selection
                // 文本或光标变化时重新定位 @ 触发位置
                val nextTriggerLocation = if (!textChanged && !selectionChanged) {
                    // An update with the same text and selection keeps the current trigger index.
                    mentionTriggerLocation
                } else {
                    val previousLocation = mentionTriggerLocation
                    val currentText = value.text
                    // The cursor sits right after a trigger, so the trigger is the character
                    // before it. Typing "@" at the end of "hi " puts the cursor at 4 and the
                    // trigger at 3.
                    if (isCursorAfterMention(value)) {
                        value.selection.start.coerceIn(0, currentText.length) - 1
                    } else {
                        // Otherwise, a collapsed cursor resting directly on a trigger character
                        // becomes the trigger, provided that character does not begin an existing
                        // mention token.
                        val cursor = value.selection.start.coerceIn(0, currentText.length)
                        if (value.selection.collapsed &&
                            cursor < currentText.length &&
                            isMentionTriggerChar(currentText[cursor]) &&
                            !isInsideMentionToken(cursor + 1, currentText)
                        ) {
                            cursor
                        } else if (previousLocation != null) {
                            // The previous trigger survives only if that index still holds a
                            // trigger character that does not begin a mention token. Edits that
                            // shift or remove it clear the trigger.
                            if (previousLocation >= 0 &&
                                previousLocation < currentText.length &&
                                isMentionTriggerChar(currentText[previousLocation]) &&
                                !isInsideMentionToken(previousLocation + 1, currentText)
                            ) {
                                previousLocation
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }
                }
                textFieldValue = value
                if (textChanged || selectionChanged) {
                    // Only a real change updates the trigger and lifts a dismissal, so a dismissed
                    // panel stays hidden across no-op updates.
                    mentionTriggerLocation = nextTriggerLocation
                    isMentionDismissed = false
                }
                onTextChange(value.text)
            },
            onSendClick = submitCurrentText,
            isTaskExecuting = isTaskExecuting,
            leftBottom = { _, animateEntry ->
                ConversationInputEntryVisibility(showObservationEntry, Alignment.Start) {
                    // Visibility comes from showObservationEntry, while the widget's own enabled
                    // look comes from taraObservationEnabled. Taps go through observationClick,
                    // which re-checks visibility.
                    ConversationTaraObservationEntry(
                        taraColorList = taraColorList,
                        enabled = taraObservationEnabled,
                        unreadCount = taraObservationUnreadCount,
                        cometState = taraObservationCometState,
                        onClick = observationClick,
                        animate = animateEntry
                    )
                }
            },
            rightBottom = { _ ->
                ConversationInputActions(
                    !isSending && !isTaskExecuting && textFieldValue.text.isNotBlank(),
                    textFieldValue.text.isNotBlank(),
                    isTaskExecuting,
                    isAgentDirectConversation && currentTaraEntitlement != null,
                    usePlusAttachmentIcon,
                    isEmojiPanelVisible,
                    onEmojiClick,
                    onImageClick,
                    onImagePositioned,
                    submitCurrentText,
                    onStopTaskClick
                )
            },
            contentDescription = "Conversation message input",
            replyContentDescription = "Conversation quote preview",
            replyClearContentDescription = "Conversation quote clear button",
            onKeyboardShowRequested = onKeyboardShowRequested,
            onInputFocusChanged = onInputFocusChanged,
            richTextSkillColor = skillTintColor,
            voiceContent = {
                ConversationInputEntryVisibility(showVoiceEntry, Alignment.End) {
                    // Receives state holders rather than plain values, so the button reads the
                    // latest enabled flag and click callback when it is tapped.
                    ConversationInputBarVoiceButton(
                        isVoiceActive = isVoiceActive,
                        isVoiceConnecting = isVoiceConnecting,
                        voiceEnabled = rememberUpdatedState(voiceEnabled),
                        currentVoiceClick = rememberUpdatedState(currentVoiceClick),
                        voiceLevel = voiceLevel
                    )
                }
            },
        )

        // Caller-supplied content drawn below the input widget inside the same positioned column,
        // so its height is included in the bottom reported to onInputBottomPositioned.
        disclosureContent()
    }
}

/**
 * Shared 180ms fade plus horizontal expand/shrink, anchored at the given edge. Start is used for
 * the observation entry and End for the voice entry. clip = false lets content draw outside the
 * animating bounds.
 */
@Composable
fun ConversationInputEntryVisibility(
    visible: Boolean,
    horizontal: Alignment.Horizontal,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(180, easing = FastOutSlowInEasing)
        ) + expandHorizontally(
            animationSpec = tween(180, easing = FastOutSlowInEasing),
            expandFrom = horizontal,
            clip = false
        ),
        exit = fadeOut(
            animationSpec = tween(180, easing = FastOutSlowInEasing)
        ) + shrinkHorizontally(
            animationSpec = tween(180, easing = FastOutSlowInEasing),
            shrinkTowards = horizontal,
            clip = false
        ),
        label = "conversation-input-entry"
    ) {
        content()
    }
}

@Composable
fun ConversationInputDisclosure(
    text: String,
    onClick: (() -> Unit)? = null
) {
    val viewConfiguration = LocalViewConfiguration.current
    val disclosureViewConfiguration = remember(viewConfiguration) {
        object : ViewConfiguration by viewConfiguration {}
    }
    CompositionLocalProvider(LocalViewConfiguration provides disclosureViewConfiguration) {
        Row(
            modifier = Modifier
                .then(
                    if (onClick != null) {
                        Modifier.clickable(onClick = onClick)
                    } else {
                        Modifier
                    }
                )
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = text,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Wraps the listen widget in a Box that carries the caller's modifier. Only unreadCount > 0
 * switches the description and state to the "with updates" variants, so zero or negative counts
 * read as no updates, and the count itself is never shown.
 */
@Composable
internal fun ConversationTaraObservationEntry(
    taraColorList: List<String>?,
    enabled: Boolean,
    unreadCount: Int,
    cometState: TaraObservationCometState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    animate: Boolean = true
) {
    Box(modifier = modifier) {
        TaraListenWidget(
            enabled = enabled,
            entityColorList = taraColorList,
            state = cometState,
            onClick = onClick,
            animate = animate,
            description = if (unreadCount > 0) {
                "Conversation Tara observation entry with updates"
            } else {
                "Conversation Tara observation entry"
            },
            stateDescription = if (unreadCount > 0) "有更新" else "无更新",
            textFadeEnabled = true
        )
    }
}
