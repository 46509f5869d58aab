/*
 * Renders one frame of an animated swap between message states, drawing either a recall notice row
 * or the caller's content. Only the frame showing the current message can be used. Every other
 * frame has all pointer input consumed and gets no reedit action, so only one copy reacts while
 * both are on screen.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class RecallTransitionContent(
    private val message: ConversationMessageUiState,
    private val onReedit: (String) -> Unit,
    private val content: @Composable (ConversationMessageUiState, Boolean) -> Unit,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(displayedMessage: ConversationMessageUiState) {
        // The frame is live only when it equals the constructor message, and a frame showing any
        // other state counts as outgoing.
        val isCurrentMessage = displayedMessage == message
        Box(
            modifier = if (isCurrentMessage) {
                Modifier
            } else {
                // Outgoing content swallows every pointer event so it cannot be interacted with.
                Modifier.pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            // Listening in the Initial pass consumes each change before the child
                            // content can see it.
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            event.changes.forEach { it.consume() }
                        }
                    }
                }
            },
            contentAlignment = Alignment.TopStart,
        ) {
            if (displayedMessage.recallNotice != null) {
                ConversationRecallNoticeRow(
                    message = displayedMessage,
                    onReedit = if (isCurrentMessage) onReedit else null,
                )
            } else {
                // The flag tells the content whether this frame is the live one.
                content(displayedMessage, isCurrentMessage)
            }
        }
    }
}
