/*
 * Renders the trailing actions of a conversation input bar: emoji and image tools, a send button,
 * a stop button, or nothing. ConversationInputActions picks one InputActionContent from its flags
 * by priority, cross-fades between states with AnimatedContent, and hands guarded callbacks to
 * ConversationInputActionContent, which draws the row for one state. During a transition the
 * outgoing and incoming content are both composed. Each callback checks a flag derived from the
 * current target, so only the target state can fire its action.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.torlavel.social.R
import com.torlavel.social.ui.screens.tarachat.widget.chatinput.ChatIconButton
import com.torlavel.social.ui.screens.tarachat.widget.chatinput.ChatSendWidget
import com.torlavel.social.ui.screens.tarachat.widget.chatinput.ChatStopTaskWidget

/**
 * The fade-in, the fade-out and the size change all use this duration, so they finish together.
 */
const val CHAT_INPUT_ACTION_TRANSITION_MILLIS = 180

@Composable
fun ConversationInputActions(
    canSend: Boolean,
    showSend: Boolean,
    isTaskExecuting: Boolean,
    isAbilitySelected: Boolean,
    usePlusAttachmentIcon: Boolean,
    isEmojiPanelVisible: Boolean,
    onEmojiClick: () -> Unit,
    onImageClick: () -> Unit,
    onImagePositioned: ((Rect) -> Unit)?,
    onSendClick: () -> Unit,
    onStopClick: () -> Unit
) {
    // Checked in order, so the first true flag wins. For example, isTaskExecuting=true with
    // showSend=true gives Stop. showSend=false with isAbilitySelected=true gives Empty.
    val actionContent = when {
        isTaskExecuting -> InputActionContent.Stop
        showSend -> InputActionContent.Send
        isAbilitySelected -> InputActionContent.Empty
        else -> InputActionContent.Tools
    }
    // These flags are read through State when a click happens, so a lambda captured by exiting
    // content sees the latest target. A Tools copy that is fading out then gets false and ignores
    // taps.
    val toolsEnabled by rememberUpdatedState(actionContent == InputActionContent.Tools)
    // Send needs both the Send state and canSend. A Send target with canSend=false swallows
    // clicks.
    val sendEnabled by rememberUpdatedState(actionContent == InputActionContent.Send && canSend)
    val stopEnabled by rememberUpdatedState(actionContent == InputActionContent.Stop)
    // Keeps the guarded lambdas below calling the newest callbacks the caller passed in, even
    // though they were built during an earlier composition.
    val currentOnEmojiClick by rememberUpdatedState(onEmojiClick)
    val currentOnImageClick by rememberUpdatedState(onImageClick)
    val currentOnSendClick by rememberUpdatedState(onSendClick)
    val currentOnStopClick by rememberUpdatedState(onStopClick)

    // clip=false lets content draw outside the bounds while the width animates. CenterEnd keeps
    // the actions pinned to the end edge as the size changes.
    AnimatedContent(
        targetState = actionContent,
        transitionSpec = {
            fadeIn(
                animationSpec = tween(
                    durationMillis = CHAT_INPUT_ACTION_TRANSITION_MILLIS,
                    easing = FastOutSlowInEasing
                )
            ) togetherWith
                fadeOut(
                    animationSpec = tween(
                        durationMillis = CHAT_INPUT_ACTION_TRANSITION_MILLIS,
                        easing = FastOutSlowInEasing
                    )
                ) using
                SizeTransform(clip = false) { _, _ ->
                    tween(
                        durationMillis = CHAT_INPUT_ACTION_TRANSITION_MILLIS,
                        easing = FastOutSlowInEasing
                    )
                }
        },
        contentAlignment = Alignment.CenterEnd,
        label = "conversation-input-actions"
    ) { state ->
        // Only the current target stays interactive and visible to accessibility while animating.
        val active = state == actionContent
        Box(
            modifier = if (active) Modifier else Modifier.clearAndSetSemantics {},
            contentAlignment = Alignment.TopStart
        ) {
            // canSend is ANDed with active, so an exiting Send copy shows as disabled.
            // onImagePositioned goes only to the active copy, so a fading-out image button never
            // reports its bounds.
            ConversationInputActionContent(
                canSend = canSend && active,
                content = state,
                usePlusAttachmentIcon = usePlusAttachmentIcon,
                isEmojiPanelVisible = isEmojiPanelVisible,
                onEmojiClick = { if (toolsEnabled) currentOnEmojiClick() },
                onImageClick = { if (toolsEnabled) currentOnImageClick() },
                onImagePositioned = if (active) onImagePositioned else null,
                onSendClick = { if (sendEnabled) currentOnSendClick() },
                onStopClick = { if (stopEnabled) currentOnStopClick() }
            )
        }
    }
}

/**
 * Draws one state's controls in a 42dp-high row that wraps its width. It does no gating of its own
 * and relies on the caller to pass guarded callbacks and canSend.
 */
@Composable
internal fun ConversationInputActionContent(
    canSend: Boolean,
    content: InputActionContent,
    usePlusAttachmentIcon: Boolean,
    isEmojiPanelVisible: Boolean,
    onEmojiClick: () -> Unit,
    onImageClick: () -> Unit,
    onImagePositioned: ((Rect) -> Unit)?,
    onSendClick: () -> Unit,
    onStopClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .height(42.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        when (content) {
            InputActionContent.Tools -> {
                // The icon shows a keyboard while the emoji panel is open and a smiley otherwise.
                // toggleSelected and actionLabel follow the same flag, so the button acts as a
                // toggle.
                ChatIconButton(
                    iconRes = if (isEmojiPanelVisible) {
                        R.drawable.ic_composer_keyboard
                    } else {
                        R.drawable.ic_composer_smiley
                    },
                    onClick = onEmojiClick,
                    contentDescription = "Conversation emoji tool button",
                    background = Color.Transparent,
                    debounceMillis = 100L,
                    toggleSelected = isEmojiPanelVisible,
                    actionLabel = if (isEmojiPanelVisible) "\u5207\u6362\u5230\u6587\u5b57\u952e\u76d8" else "\u5207\u6362\u5230\u8868\u60c5\u9762\u677f"
                )
                // Shows either a plus icon or an image icon, depending on usePlusAttachmentIcon.
                // onPositioned passes this button's Rect to the caller when one is given.
                ChatIconButton(
                    iconRes = if (usePlusAttachmentIcon) {
                        R.drawable.ic_composer_plus
                    } else {
                        R.drawable.ic_chat_image
                    },
                    onClick = onImageClick,
                    contentDescription = "Conversation image tool button",
                    background = Color.Transparent,
                    onPositioned = onImagePositioned,
                    debounceMillis = 100L,
                )
            }

            InputActionContent.Send -> {
                // The canSend received here is already false for inactive copies.
                ChatSendWidget(
                    canSend = canSend,
                    contentDescription = "Conversation send message button",
                    onSendClick = onSendClick
                )
            }

            InputActionContent.Stop -> {
                ChatStopTaskWidget(
                    onStopClick = onStopClick
                )
            }

            // Nothing is drawn, so the wrapContentWidth row shrinks to zero width but keeps its
            // 42dp height.
            InputActionContent.Empty -> Unit

            else -> Unit
        }
    }
}
