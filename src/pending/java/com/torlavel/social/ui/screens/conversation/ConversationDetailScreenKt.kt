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
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate
import com.torlavel.social.viewmodel.conversation.ConversationRelationUiState
import com.torlavel.social.viewmodel.conversation.ConversationScreenSnapshot
import com.torlavel.social.viewmodel.conversation.ConversationVisibility
import com.torlavel.social.viewmodel.conversation.SearchLandingProjectionKey
import com.torlavel.social.viewmodel.conversation.SearchLandingUiState
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.abs

fun resolveHeaderContent(
    friendshipDegradeReason: String?,
    relation: ConversationRelationUiState,
    capsule: ConversationVisibility,
    reserveCapsuleSlot: Boolean
): ConversationRelationshipHeaderContent {
    // A friendship degrade reason hides the header before relation or capsule state is looked at.
    return when {
        friendshipDegradeReason != null -> ConversationRelationshipHeaderContent.Hidden
        // Subtitle wins whenever content is shown without the capsule, whatever the capsule
        // visibility.
        relation.showContent && !relation.showCapsule -> ConversationRelationshipHeaderContent.Subtitle
        else -> when (capsule) {
            ConversationVisibility.Hidden ->
                if (reserveCapsuleSlot) ConversationRelationshipHeaderContent.CapsuleReserved
                else ConversationRelationshipHeaderContent.Hidden
            // Gone still reserves the slot, unlike Hidden, which reserves it only when
            // reserveCapsuleSlot is set.
            ConversationVisibility.Gone -> ConversationRelationshipHeaderContent.CapsuleReserved
            is ConversationVisibility.Visible -> ConversationRelationshipHeaderContent.CapsuleVisible
        }
    }
}

private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readRect(state: MutableState<Rect>): Rect = state.value

private fun readListItems(state: State<List<ConversationListModel.Item>>): List<ConversationListModel.Item> =
    state.value

private fun setIntState(value: Int, state: MutableState<Int>) {
    state.value = value
}

private fun readInputSurfaceState(state: MutableState<ConversationInputSurfaceState>): ConversationInputSurfaceState =
    state.value

fun isScrollCommandSettled(
    searchLandingState: SearchLandingUiState,
    stableProjectionKey: SearchLandingProjectionKey?
): Boolean {
    // A landing without a pending scroll command is never settled.
    val command = searchLandingState.scrollCommand ?: return false
    val stableKey = stableProjectionKey
    // Settled only when the stable projection matches the command token, lists exactly the
    // displayed messages in the same order, and contains the target message.
    return stableKey != null &&
        stableKey.token == command.token &&
        stableKey.orderedMessageIds == searchLandingState.displayMessageIds &&
        command.messageKey in stableKey.orderedMessageIds
}

private fun isFlagSet(state: MutableState<Boolean>): Boolean = readMutableFlag(state)

private fun readList(state: State<List<*>>): List<*> = state.value

@Composable
private fun MentionInputScrim(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Fade in over 260 ms and out over 200 ms, the same as the mention panel overlay, so scrim and
    // panel move together.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(260, easing = FastOutSlowInEasing)
        ),
        exit = fadeOut(
            animationSpec = tween(200, easing = FastOutSlowInEasing)
        )
    ) {
        MentionInputScrimContent(onDismiss = onDismiss)
    }
}

private fun readLifecycleImeState(state: MutableState<ConversationLifecycleImeState>): ConversationLifecycleImeState =
    state.value

private fun readNullableInt(state: MutableState<Int?>): Int? = state.value

private fun readBoolean(state: MutableState<Boolean>): Boolean = state.value

fun buildRouteKey(
    sessionId: String?,
    inboxPeerId: String?,
    conversationId: String?,
    isMainTaraAgentChat: Boolean,
    resolvedSessionId: String
): String = when {
    // An explicit session id wins, then the resolved one. So a conversation with any known session
    // keys as "session:", even when a conversation or inbox id is present.
    !sessionId.isNullOrBlank() -> "session:$sessionId"
    resolvedSessionId.isNotBlank() -> "session:$resolvedSessionId"
    !conversationId.isNullOrBlank() -> "target:$conversationId"
    !inboxPeerId.isNullOrBlank() -> "inbox:$inboxPeerId"
    isMainTaraAgentChat -> "main_tara_agent_chat_route"
    else -> "conversation:unknown"
}

private fun currentRect(state: MutableState<Rect>): Rect = state.value

private fun readBooleanState(state: State<Boolean>): Boolean = state.value

private fun readDp(state: State<Dp>): Dp = state.value

private fun readSnapshot(state: MutableState<ConversationScreenSnapshot>): ConversationScreenSnapshot =
    state.value

// Polls for up to 24 frames; returns once the input bottom has moved (by 8px from the start)
// and then stayed within 2px for three consecutive frames.
private suspend fun waitForInputBottomSettled(
    initialBottom: Float?,
    readInputBottom: () -> Float?
) {
    var previousBottom: Float? = initialBottom
    var stableFrames = 0
    var moved = false
    repeat(24) {
        awaitFrame()
        // A null reading skips the frame without updating previousBottom, so the next comparison
        // is against the last known value.
        val bottom = readInputBottom() ?: return@repeat
        // With no starting bottom, any reading counts as movement, so only the three stable frames
        // are needed.
        if (initialBottom == null || abs(bottom - initialBottom) >= 8f) {
            moved = true
        }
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
private fun MentionPanelOverlay(
    visible: Boolean,
    items: List<ConversationMentionCandidate>,
    onSelect: (ConversationMentionCandidate) -> Unit,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(260, easing = FastOutSlowInEasing)
        ),
        exit = fadeOut(
            animationSpec = tween(200, easing = FastOutSlowInEasing)
        )
    ) {
        MentionPanelOverlayContent(items = items, onSelect = onSelect)
    }
}

private fun currentBoolean(state: MutableState<Boolean>): Boolean = state.value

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
        // Counts as moved if the IME has stopped, the input moved more than 0.5 this frame, or the
        // input top is within 18 of the expected top. With no input top, it counts as moved once
        // the panel top reaches to 8 below the IME bottom.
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
        // Only a frame where the IME and input are both still, the padding is known and the layout
        // has moved (or stationary padding is allowed) counts toward stableFrames. Any other frame
        // resets the count.
        if ((moved || allowStationaryPadding) &&
            imeStationary &&
            inputStationary &&
            bottomPadding != null
        ) {
            // Target padding is the IME bottom plus compensation, floored at 0; with imeBottom 300
            // and compensation -20 the list padding must sit within 1.5 of 280.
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
        // Previous values are stored before the frame wait, so the first pass can never count as
        // stationary.
        awaitFrame()
    }
    @Suppress("UNREACHABLE_CODE")
    false
} == true
