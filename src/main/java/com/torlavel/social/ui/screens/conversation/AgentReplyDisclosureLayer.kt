/*
 * Shows the notice under the conversation input that replies are AI-generated. Tapping it asks for
 * the keyboard, but only while the input bar can be used. It reads the current conversation state
 * and the local emoji-picker and input-surface states each time it composes.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.ime.ConversationInputSurfacePhase
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.viewmodel.conversation.ConversationDetailState

private class AgentReplyDisclosureLayer(
    private val isMainTaraAgentChat: Boolean,
    private val requestKeyboardFromInput: () -> Unit,
    private val state: State<ConversationDetailState>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val inputSurfaceState: MutableState<ConversationInputSurfaceState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ConversationInputDisclosure(
            text = if (state.value.isAgentDirectConversation || isMainTaraAgentChat) {
                "Tara 的回复由 AI 生成"
            } else {
                "双方 Tara 的回复由 AI 生成"
            },
            onClick = requestKeyboardFromInput.takeIf {
                state.value.canShowInputBar &&
                    !showEmojiPicker.value &&
                    inputSurfaceState.value.phase == ConversationInputSurfacePhase.Idle
            },
        )
    }
}
