package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.utils.RICH_TEXT_REGEX
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.SearchLandingUiState
import coroutinecontext.ContextNotifier
import kotlin.coroutines.coroutineContext

// Part of the conversation detail screen: the emoji panel,
// the auto-connect input typewriter, the chat route and navigation helpers,
// and small readers and writers for Compose and view-model state.
fun readChatState(state: State<SearchLandingUiState>): SearchLandingUiState = state.value
suspend fun runAutoConnectInputTypewriter(
    text: String,
    onTyped: (String) -> Unit,
) {
    // Clear the shown text first, then pause for 550 ms before typing starts.
    onTyped("")
    kotlinx.coroutines.delay(550L)
    // Rich-text tags are typed as one token, everything else one character at a time.
    val parts = ArrayList<String>()
    var cursor = 0
    // Characters before each match become single-character parts. The match itself is added whole,
    // so a partial tag is never shown.
    RICH_TEXT_REGEX.findAll(text).forEach { match ->
        while (cursor < match.range.first) {
            parts.add(text[cursor].toString())
            cursor++
        }
        parts.add(match.value)
        // Jump past the match so its characters are not added again one by one.
        cursor = match.range.last + 1
    }
    // Add any plain text left after the last match.
    while (cursor < text.length) {
        parts.add(text[cursor].toString())
        cursor++
    }
    val buffer = StringBuilder()
    for (part in parts) {
        buffer.append(part)
        onTyped(buffer.toString())
        // A rich-text tag waits 420 ms and a plain character 55 ms. For example, "hi" shows "h"
        // and then "hi", 110 ms in total.
        val delayMs = if (part.startsWith("<tara-rich-text")) 420L else 55L
        kotlinx.coroutines.delay(delayMs)
    }
}
fun resolveChatRoute(sessionId: String, isMainAgentConversation: Boolean): String {
    // The main agent uses a fixed route. Other conversations are routed by session id.
    return if (isMainAgentConversation) "main_tara_agent_chat_route" else sessionId
}
suspend fun finishConversationEntryBeforeNavigation(
    navController: NavController,
    launchedBackStackEntry: NavBackStackEntry,
    finishConversationThen: suspend () -> Unit,
    showSearchLanding: () -> Unit,
) {
    // Do nothing unless the entry that launched this work is still on top.
    if (navController.currentBackStackEntry != launchedBackStackEntry) return
    finishConversationThen()
    ContextNotifier.bindContext(coroutineContext)
    // Check the back stack again after the suspend call, because the user may have navigated away
    // while the conversation was finishing. In that case the search landing is not shown.
    if (navController.currentBackStackEntry != launchedBackStackEntry) return
    showSearchLanding()
}
fun writeBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
fun readBooleanState(state: State<Boolean>): Boolean = state.value
fun readMutableBooleanState(state: MutableState<Boolean>): Boolean = state.value
fun readConversationDetailState(state: State<ConversationDetailState>): ConversationDetailState = state.value
fun readIntState(state: MutableState<Int>): Int = state.value
fun currentBooleanState(state: State<Boolean>): Boolean = state.value
@Composable
fun ConversationEmojiPanelContent(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .fillMaxSize()
            .then(
                // While hidden, the panel drops its semantics and swallows pointer input.
                if (!visible) {
                    // visible is already false while the exit fade runs, so the fading panel
                    // blocks touches until it is gone.
                    Modifier
                        .clearAndSetSemantics {}
                        .pointerInput(Unit) {
                            awaitPointerEventScope {
                                while (true) {
                                    // The Initial pass sees each event before the panel's children
                                    // do, so consuming it here stops taps from reaching them. The
                                    // loop ends only when this modifier leaves the chain.
                                    val event = awaitPointerEvent(PointerEventPass.Initial)
                                    event.changes.forEach { change ->
                                        change.consume()
                                    }
                                }
                            }
                        }
                } else {
                    Modifier
                },
            ),
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 200,
                easing = CubicBezierEasing(0f, 0f, 0.58f, 1f),
            ),
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 200,
                easing = CubicBezierEasing(0f, 0f, 0.58f, 1f),
            ),
        ),
    ) {
        content()
    }
}
