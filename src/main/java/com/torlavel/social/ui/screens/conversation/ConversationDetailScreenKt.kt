/*
 * Holds the decision helpers, state accessors, frame-polling waits and composables used by the
 * conversation detail screen. The pure functions turn screen inputs into choices: header content,
 * a route key, whether the relation header shows, input spacing, an agent avatar URL, and whether
 * a search-landing scroll has settled. Two suspend functions poll once per frame until measured
 * input, IME and padding values stop moving; the IME one gives up after a timeout. The composables
 * draw fading mention overlays, a relation subtitle, a TaraNet forward dialog with per-button
 * loading, and an animated blocked-message dialog. That dialog shares two state holders, a
 * visibility flag and a pending action, so that whatever the user picks runs only after the exit
 * animation.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.ConversationLifecycleImeState
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.ui.navigation.ConversationDetailSource
import com.torlavel.social.viewmodel.conversation.ConversationItem
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate
import com.torlavel.social.viewmodel.conversation.ConversationRelationUiState
import com.torlavel.social.viewmodel.conversation.ConversationVisibility
import com.torlavel.social.viewmodel.conversation.SearchLandingProjectionKey
import com.torlavel.social.viewmodel.conversation.SearchLandingUiState
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.abs
import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.graphics.drawable.toDrawable
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.semantics.v330TestTagsAsResourceId
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.torlavel.social.R
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.screens.chat.PeekMsgContentWidget
import com.torlavel.social.ui.screens.chat.components.WithCenterCloseDialog
import com.torlavel.social.ui.semantics.stateSemantics
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Picks the header content by precedence. Any non-null degrade reason hides it, a relation that
 * shows content without a capsule gets the subtitle, and otherwise the capsule visibility decides.
 * Example: reason null, showContent true, showCapsule true and capsule Gone fall through to the
 * capsule branch and give CapsuleReserved.
 */
internal fun resolveHeaderContent(
    friendshipDegradeReason: String?,
    relation: ConversationRelationUiState,
    capsule: ConversationVisibility,
    reserveCapsuleSlot: Boolean
): ConversationRelationshipHeaderContent {
    return when {
        friendshipDegradeReason != null -> ConversationRelationshipHeaderContent.Hidden
        relation.showContent && !relation.showCapsule -> ConversationRelationshipHeaderContent.Subtitle
        else -> when (capsule) {
            // Hidden keeps the slot only when reserveCapsuleSlot is true, while Gone below
            // reserves it whatever that flag says.
            ConversationVisibility.Hidden ->
                if (reserveCapsuleSlot) ConversationRelationshipHeaderContent.CapsuleReserved
                else ConversationRelationshipHeaderContent.Hidden
            ConversationVisibility.Gone -> ConversationRelationshipHeaderContent.CapsuleReserved
            is ConversationVisibility.Visible -> ConversationRelationshipHeaderContent.CapsuleVisible
        }
    }
}

/**
 * The following one-line accessors only read or write `.value`. A read inside composition or
 * another snapshot-observing scope still subscribes the caller, just as a direct read would.
 */
private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readRect(state: MutableState<Rect>): Rect = state.value

private fun readListItems(state: State<List<ConversationItem>>): List<ConversationItem> =
    state.value

private fun setIntState(value: Int, state: MutableState<Int>) {
    state.value = value
}

private fun readInputSurfaceState(state: MutableState<ConversationInputSurfaceState>): ConversationInputSurfaceState =
    state.value

/**
 * True only when a scroll command exists and the stable key matches it on three counts: same
 * token, ordered ids equal to the ids now displayed, and the target message among them. Example:
 * command token 5 against key token 4 gives false even if the ids match.
 */
fun isScrollCommandSettled(
    searchLandingState: SearchLandingUiState,
    stableProjectionKey: SearchLandingProjectionKey?
): Boolean {
    // Having no pending command counts as not settled, not as trivially settled.
    val command = searchLandingState.scrollCommand ?: return false
    val stableKey = stableProjectionKey
    return stableKey != null &&
        stableKey.token == command.token &&
        stableKey.orderedMessageIds == searchLandingState.displayMessageIds &&
        command.messageKey in stableKey.orderedMessageIds
}

private fun isFlagSet(state: MutableState<Boolean>): Boolean = readMutableFlag(state)

private fun readList(state: State<List<*>>): List<*> = state.value

@Composable
internal fun MentionInputScrim(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Fades in over 260 ms and out over 200 ms with the same easing as MentionPanelOverlay, so the
    // two stay in step when driven by the same flag. The content lambda comes from calling
    // MentionInputScrimContent with the dismiss callback.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(260, easing = FastOutSlowInEasing)
        ),
        exit = fadeOut(
            animationSpec = tween(200, easing = FastOutSlowInEasing)
        ),
        content = MentionInputScrimContent(onDismiss = onDismiss)
    )
}

private fun readLifecycleImeState(state: MutableState<ConversationLifecycleImeState>): ConversationLifecycleImeState =
    state.value

private fun readNullableInt(state: MutableState<Int?>): Int? = state.value

private fun readBoolean(state: MutableState<Boolean>): Boolean = state.value

/**
 * Blank strings count as absent, and the first present id wins. Example: sessionId null,
 * resolvedSessionId "abc" and conversationId "c1" give "session:abc", so a resolved session beats
 * a conversation target.
 */
fun buildRouteKey(
    sessionId: String?,
    inboxPeerId: String?,
    conversationId: String?,
    isMainTaraAgentChat: Boolean,
    resolvedSessionId: String
): String = when {
    !sessionId.isNullOrBlank() -> "session:$sessionId"
    resolvedSessionId.isNotBlank() -> "session:$resolvedSessionId"
    !conversationId.isNullOrBlank() -> "target:$conversationId"
    !inboxPeerId.isNullOrBlank() -> "inbox:$inboxPeerId"
    // The main-chat flag is consulted only after every id is blank. Every call that reaches the
    // final branch gets the same fallback key.
    isMainTaraAgentChat -> "main_tara_agent_chat_route"
    else -> "conversation:unknown"
}

private fun currentRect(state: MutableState<Rect>): Rect = state.value

private fun readDp(state: State<Dp>): Dp = state.value

// Polls for up to 24 frames; returns once the input bottom has moved (by 8px from the start)
// and then stayed within 2px for three consecutive frames.
private suspend fun waitForInputBottomSettled(
    initialBottom: Float?,
    readInputBottom: () -> Float?
) {
    // Seeding previousBottom with the start value lets the very first polled frame already be
    // compared.
    var previousBottom: Float? = initialBottom
    var stableFrames = 0
    var moved = false
    repeat(24) {
        awaitFrame()
        // A null reading skips the frame without touching the counters or previousBottom, but it
        // still uses up one of the 24 iterations.
        val bottom = readInputBottom() ?: return@repeat
        // With no start value, any reading counts as movement.
        if (initialBottom == null || abs(bottom - initialBottom) >= 8f) {
            moved = true
        }
        // Stable frames only count after movement. A bottom that never shifts 8px never returns
        // early and simply runs out after 24 frames. Example: start 1000, then readings 990, 989,
        // 989, 988. The first reading moves by 10px but differs by 10 from the previous value, so
        // the count resets; the next three differ by at most 1, and the fourth frame returns.
        if (moved && previousBottom != null) {
            if (abs(bottom - previousBottom!!) <= 2f) {
                stableFrames++
                if (stableFrames >= 3) return
            } else {
                stableFrames = 0
            }
        } else {
            stableFrames = 0
        }
        previousBottom = bottom
    }
}

/**
 * Gives 25dp only when the screen was opened from MessageList or HelpingList and the peer session
 * kind is unknown (null) or MutualTaraGroup. Every other case gets null, leaving the spacing to
 * the caller.
 */
private fun resolveInputSpacing(
    source: ConversationDetailSource,
    peerSessionKind: SessionKind?
): Dp? = if (
    (source == ConversationDetailSource.MessageList || source == ConversationDetailSource.HelpingList) &&
    (peerSessionKind == null || peerSessionKind == SessionKind.MutualTaraGroup)
) {
    25.dp
} else {
    null
}

@Composable
internal fun MentionPanelOverlay(
    visible: Boolean,
    items: List<ConversationMentionCandidate>,
    onSelect: (ConversationMentionCandidate) -> Unit,
    modifier: Modifier = Modifier
) {
    // Uses the same 260/200 ms fades as the scrim. The content lambda comes from
    // MentionPanelOverlayContent, given the candidates and the select callback.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(260, easing = FastOutSlowInEasing)
        ),
        exit = fadeOut(
            animationSpec = tween(200, easing = FastOutSlowInEasing)
        ),
        content = MentionPanelOverlayContent(candidates = items, onCandidateClick = onSelect)
    )
}

private fun currentBoolean(state: MutableState<Boolean>): Boolean = state.value

/**
 * Returns true after stableFrames consecutive frames in which three things hold: the IME bottom
 * and input top each moved at most 1.5px since the last frame, the movement condition or
 * allowStationaryPadding holds, and the list bottom padding is within 1.5px of its target. If that
 * never happens within 2.5 s, withTimeoutOrNull yields null and the final comparison turns it into
 * false.
 */
private suspend fun waitForImeTakeoverSettled(
    stableFrames: Int,
    animationDurationMillis: Int,
    expectedInputTop: Int,
    readImeBottom: () -> Float?,
    readInputTop: () -> Float?,
    readPanelTop: () -> Float?,
    readListBottomPadding: () -> Float?,
    readCompensation: () -> Float?,
    allowStationaryPadding: Boolean
): Boolean = withTimeoutOrNull(2_500L) {
    // The previous values start null, so the first pass can never be stationary. With stableFrames
    // = 3, true comes at the earliest on the fourth read.
    var previousImeBottom: Float? = null
    var previousInputTop: Float? = null
    var settledFrames = 0
    while (true) {
        val imeBottom = readImeBottom()
        val inputTop = readInputTop()
        val panelTop = readPanelTop()
        val bottomPadding = readListBottomPadding()
        val compensation = readCompensation()
        val imeStationary = imeBottom != null &&
            previousImeBottom != null &&
            abs(imeBottom - previousImeBottom) <= 1.5f
        val inputStationary = inputTop != null &&
            previousInputTop != null &&
            abs(inputTop - previousInputTop) <= 1.5f
        // With two input readings, movement means the IME is stationary, the input shifted by more
        // than 0.5px, or the input sits within 18px of expectedInputTop. Otherwise it falls back
        // to the panel top being no more than 8px above the IME bottom.
        val moved = when {
            inputTop != null &&
                previousInputTop != null -> {
                imeStationary ||
                    abs(inputTop - previousInputTop) > 0.5f ||
                    abs(inputTop - expectedInputTop) <= 18f
            }
            panelTop != null && imeBottom != null -> panelTop >= imeBottom - 8f
            else -> false
        }
        if ((moved || allowStationaryPadding) &&
            imeStationary &&
            inputStationary &&
            bottomPadding != null
        ) {
            // The target treats null IME bottom or compensation as 0 and never goes below 0.
            // Example: IME bottom 800 and compensation -40 give 760; a padding of 759 counts as
            // settled, while 757 resets the count.
            val targetPadding = ((imeBottom ?: 0f) + (compensation ?: 0f)).coerceAtLeast(0f)
            if (abs(bottomPadding - targetPadding) <= 1.5f) {
                settledFrames++
                if (settledFrames >= stableFrames) return@withTimeoutOrNull true
            } else {
                settledFrames = 0
            }
        } else {
            settledFrames = 0
        }
        previousImeBottom = imeBottom
        previousInputTop = inputTop
        // Waiting at the end of the loop means the first check runs at once, without first waiting
        // a frame.
        awaitFrame()
    }
    // This value exists only to satisfy the lambda's type. The loop leaves only through return
    // true or the timeout.
    @Suppress("UNREACHABLE_CODE")
    false
} == true

/**
 * Dialog explaining that Tara hid a message, with actions to dismiss it or reveal the message anyway.
 */
@Composable
fun TaraEatenProtectDialog(
    taraAvatarUrl: String,
    taraColors: List<String>?,
    onDismiss: () -> Unit,
    onReveal: () -> Unit,
)
{
    // The handlers read these holders at click time, so they use the callbacks from the latest
    // composition rather than the first.
    val latestOnDismiss = rememberUpdatedState(onDismiss)
    val latestOnReveal = rememberUpdatedState(onReveal)
    // Start invisible, then animate in on first composition
    val dialogVisible = remember { mutableStateOf(false) }
    val hasTriggeredEntrance = remember { mutableStateOf(false) }
    // Holds the action to run once the exit animation finishes; null means nothing is queued.
    val pendingAfterClose = remember { mutableStateOf<(() -> Unit)?>(null) }

    // animateFloatAsState starts at its first target. Composing once with the flag false therefore
    // gives the scrim, alpha and scale their 0, 0 and 0.92 start values, and this effect then
    // flips the flag so they animate in.
    LaunchedEffect(Unit) {
        hasTriggeredEntrance.value = true
        dialogVisible.value = true
    }

    // Once hidden, wait for the exit animation before running the pending action
    LaunchedEffect(readBooleanState(dialogVisible), pendingAfterClose.value) {
        val pending = pendingAfterClose.value
        if (!readBooleanState(dialogVisible) && pending != null) {
            // The 200 ms wait matches the exit tweens. If either key changes during the wait, the
            // effect is cancelled and the queued action is dropped.
            delay(200)
            // Clearing before invoking means the effect, restarted by this key change, finds
            // nothing left to run a second time.
            pendingAfterClose.value = null
            pending()
        }
    }

    // Scrim alpha: 0→0.6 entrance (280ms), 0.6→0 exit (200ms)
    val scrimAlpha = animateFloatAsState(
        targetValue = if (readBooleanState(dialogVisible)) 0.6f else 0f,
        animationSpec = tween(
            durationMillis = if (readBooleanState(dialogVisible)) 280 else 200
        ),
        label = "blocked-dialog-scrim"
    )

    // Alpha: 0→1 entrance (280ms), 1→0 exit (200ms)
    val contentAlpha = animateFloatAsState(
        targetValue = if (readBooleanState(dialogVisible)) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (readBooleanState(dialogVisible)) 280 else 200
        ),
        label = "blocked-dialog-alpha"
    )

    // Scale: entrance 0.92→spring bounce back to 1.0; exit 1.0→0.95
    val contentScale = animateFloatAsState(
        targetValue = when {
            readBooleanState(dialogVisible) -> 1f
            // hasTriggeredEntrance is set together with the visibility flag, so 0.92 is only the
            // value before entrance. Every later hide shrinks to 0.95 instead.
            hasTriggeredEntrance.value -> 0.95f
            else -> 0.92f
        },
        animationSpec = when {
            // Showing uses a spring, which can overshoot toward 1, while hiding uses the 200 ms
            // tween that the pending-action delay waits for.
            readBooleanState(dialogVisible) -> spring(
                dampingRatio = 0.85f,
                stiffness = 1500f
            )
            else -> tween(200, easing = FastOutSlowInEasing)
        },
        label = "blocked-dialog-scale"
    )

    // Parses the second entry of taraColors. A null list, a list shorter than two, or an
    // unparseable string all give the same fallback colour. Example: a one-entry list gives
    // getOrNull(1) = null and therefore the fallback. The result is recomputed only when
    // taraColors changes.
    val colorValue = remember(taraColors) {
        taraColors?.getOrNull(1)?.let { hex ->
            runCatching { Color(android.graphics.Color.parseColor(hex)) }
                .getOrDefault(Color(0xFF008AFF))
        } ?: Color(0xFF008AFF)
    }

    // Back press takes the same dismiss path as a scrim tap and the first button. Outside-click
    // dismissal is off because the full-screen Box handles taps itself, and the default width is
    // off so that Box can cover the screen.
    Dialog(
        onDismissRequest = {
            pendingAfterClose.setActionIfAbsent(dialogVisible, latestOnDismiss.value)
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // Configure the hosting dialog window
        val dialogView = LocalView.current
        // The window is found through the view's DialogWindowProvider parent. If the parent is not
        // one, the side effect does nothing.
        val window = (dialogView.parent as? DialogWindowProvider)?.window
        SideEffect {
            window?.let {
                // A transparent window background leaves the animated Compose scrim as the only
                // dimming.
                it.setBackgroundDrawable(android.graphics.Color.TRANSPARENT.toDrawable())
                // Window.setDecorFitsSystemWindows exists only from API 30 (R), hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    it.setDecorFitsSystemWindows(false)
                }
            }
        }

        // The full-screen layer is the scrim, with its alpha animated. Tapping it queues the
        // dismiss callback through setActionIfAbsent along with the visibility flag.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .v330TestTagsAsResourceId()
                .testTag("v330_blocked_message_dialog")
                .background(Color.Black.copy(alpha = scrimAlpha.value))
                .clickableWithoutDoubleClickNoIndication(
                    onClick = { pendingAfterClose.setActionIfAbsent(dialogVisible, latestOnDismiss.value) }
                ),
            contentAlignment = Alignment.Center
        ) {
            // The card's alpha and scale are read inside the graphicsLayer block, so animation
            // frames update the layer without recomposing the Column.
            Column(
                modifier = Modifier
                    .offset(y = (-10).dp)
                    .width(311.dp)
                    .graphicsLayer {
                        alpha = contentAlpha.value
                        scaleX = contentScale.value
                        scaleY = contentScale.value
                    }
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF242424))
                    .clickableWithoutDoubleClickNoIndication(
                        onClick = { /* block scrim tap-through */ }
                    )
                    .padding(start = 23.dp, end = 23.dp, top = 32.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The avatar glow uses the colour parsed from taraColors above.
                TaraProtectAvatarWithGlow(
                    resolvedAvatarUrl = taraAvatarUrl,
                    glowColor = colorValue
                )

                Spacer(modifier = Modifier.height(28.dp))

                Text(
                    text = "为什么Tara会吃掉消息？",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.puhuiFont,
                    textAlign = TextAlign.Center,
                    color = Color.White.copy(alpha = 0.90f),
                    lineHeight = 28.sp
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "你的Tara觉得这条消息可能会让你不舒服，所以没有展示消息原文",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.puhuiFont,
                    textAlign = TextAlign.Center,
                    color = Color.White.copy(alpha = 0.90f),
                    lineHeight = 24.sp
                )

                Spacer(modifier = Modifier.height(28.dp))

                // Both buttons hand their callback to setActionIfAbsent along with the visibility
                // flag. This is the same route as back press and a scrim tap, whose queued action
                // the effect above runs after the exit delay.
                TaraMiddleButton(
                    text = "知道了",
                    onClick = { pendingAfterClose.setActionIfAbsent(dialogVisible, latestOnDismiss.value) },
                    modifier = Modifier
                        .width(265.dp)
                        .testTag("v330_blocked_message_dialog_dismiss")
                )

                Spacer(modifier = Modifier.height(12.dp))

                TaraMiddleButton(
                    text = "仍要查看",
                    onClick = { pendingAfterClose.setActionIfAbsent(dialogVisible, latestOnReveal.value) },
                    type = AppButtonType.SECONDARY,
                    modifier = Modifier
                        .width(265.dp)
                        .testTag("v330_blocked_message_dialog_reveal")
                )
            }
        }
    }
}

@Composable
fun ConversationRelationSubtitle(
    uiState: ConversationRelationUiState,
    modifier: Modifier = Modifier
) {
    // The Box is always emitted. When showContent is false it has no child, and with
    // wrapContentHeight it is left empty.
    Box(
        modifier = modifier.wrapContentHeight(),
        contentAlignment = Alignment.Center
    ) {
        if (uiState.showContent) {
            // Kept to one ellipsized line. It carries the state description and a fixed content
            // description so it can be found by that text.
            Text(
                text = uiState.label,
                modifier = Modifier
                    .fillMaxWidth()
                    .stateSemantics(uiState.stateDescription)
                    .semantics { contentDescription = "conversation_relation_subtitle" },
                color = AppColors.TextPrimary.copy(alpha = 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                minLines = 1
            )
        }
    }
}

// Prefers the current user's own agent avatar, then falls back to a social agent's avatar.
fun findAgentAvatarUrl(
    currentUserId: String?,
    members: List<ConversationMember>
): String? {
    // A blank currentUserId skips the owner pass entirely, and both passes ignore members whose
    // avatar is null or blank. Example: an owned agent with a blank avatar and a Social agent with
    // an avatar give the Social agent's URL. If neither pass matches, the result is null.
    return members.firstOrNull { member ->
        member.memberType == ConversationSenderType.Agent &&
            !currentUserId.isNullOrBlank() &&
            member.ownerUserId == currentUserId &&
            !member.avatarUrl.isNullOrBlank()
    }?.avatarUrl ?: members.firstOrNull { member ->
        member.memberType == ConversationSenderType.Agent &&
            member.agentType == AgentType.Social &&
            !member.avatarUrl.isNullOrBlank()
    }?.avatarUrl
}

fun shouldShowRelationHeader(
    isCoreConversation: Boolean,
    isTaraNetRuntimeNotReady: Boolean,
    sessionKind: SessionKind?,
    agentType: AgentType?,
    sessionId: String,
    relationWorkspaceId: String?
): Boolean {
    // AgentDirect needs a known agent type, Unknown or null never qualifies, and every other kind
    // does.
    val hasSafeSessionKind = when (sessionKind) {
        SessionKind.AgentDirect -> agentType != null
        SessionKind.Unknown, null -> false
        else -> true
    }
    // AgentDirect sessions with a Self or Social agent are excluded even though they pass the
    // check above. Example: AgentDirect plus Social, with every other condition met, still gives
    // false.
    val isProfileEntryConversation =
        sessionKind == SessionKind.AgentDirect &&
            (agentType == AgentType.Self || agentType == AgentType.Social)

    // All six conditions must hold. A blank sessionId or a null or blank workspace id alone is
    // enough to hide the header.
    return isCoreConversation &&
        hasSafeSessionKind &&
        !isTaraNetRuntimeNotReady &&
        !isProfileEntryConversation &&
        sessionId.isNotBlank() &&
        !relationWorkspaceId.isNullOrBlank()
}

fun State<Dp>.readDpState(): Dp = value

@Composable
fun ConversationTaraNetExecutionEffect(
    isExecuting: Boolean,
    onDismissInput: () -> Unit,
    onScrollToLoading: () -> Unit
) {
    // Keyed on isExecuting, this runs whenever the flag changes and acts only on true. Input is
    // dismissed before scrolling to the loading item. Staying true across recompositions does not
    // run it again.
    LaunchedEffect(isExecuting) {
        if (isExecuting) {
            onDismissInput()
            onScrollToLoading()
        }
    }
}

fun <T> MutableState<T>.readValue(): T = value

fun <T> State<T>.readUiState(): T = value

@Composable
internal fun TaraNetForwardDialog(
    pending: ConversationPendingTaraNetForward,
    onDismiss: () -> Unit,
    onForwardAndChat: () -> Unit,
    onDirectChat: () -> Unit,
    forwardingAnswerId: String?,
    forwardingDirectChat: Boolean?
) {
    val answer = pending.answer
    // A forward in flight for another answer, or none at all, leaves this dialog fully active.
    val isForwardingSameAnswer = forwardingAnswerId == answer.answerId
    WithCenterCloseDialog(
        title = stringResource(R.string.chat_with_transmit_message_title),
        primaryContent = stringResource(R.string.common_go_to_chat),
        secondaryContent = stringResource(R.string.chat_only_chat),
        onPrimaryLoading = when {
            // forwardingDirectChat false marks the forward-and-chat action as running, and true
            // marks the direct-chat one. Loading shows only on the button whose action is in
            // flight.
            isForwardingSameAnswer && forwardingDirectChat == false -> true
            else -> false
        },
        onSecondaryLoading = when {
            isForwardingSameAnswer && forwardingDirectChat == true -> true
            else -> false
        },
        primaryEnabled = when {
            // While this answer is forwarding, only the in-flight button stays enabled. Example:
            // same answer with forwardingDirectChat true gives a secondary button that is loading
            // and enabled, and a disabled primary. Same answer with a null mode disables both
            // buttons, and neither shows loading.
            forwardingAnswerId != answer.answerId -> true
            isForwardingSameAnswer && forwardingDirectChat == false -> true
            else -> false
        },
        secondaryEnabled = when {
            forwardingAnswerId != answer.answerId -> true
            isForwardingSameAnswer && forwardingDirectChat == true -> true
            else -> false
        },
        onPrimaryClick = onForwardAndChat,
        onSecondaryClick = onDirectChat,
        onDismissRequest = onDismiss
    ) {
        // The dialog body previews the answer's peek message.
        PeekMsgContentWidget(answer.peekMsg)
    }
}

fun <T> MutableState<T>.readEditableValue(): T = value

fun MutableState<Boolean>.writeValue(value: Boolean) {
    this.value = value
}

