/*
 * Handles an emoji chosen in the picker. If accessory interaction is allowed, it closes the
 * picker, resets the input surface state, bumps the auto-scroll token and then sends the emoji.
 * The UI state changes happen synchronously, before the send is launched in the given scope, so
 * they do not wait for the send to finish.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.chat.model.Emoji
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.ImeEvent2
import com.torlavel.social.ime.reduce
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Conversation Detail Screen

internal class EmojiPickedHandler(
    private val coroutineScope: CoroutineScope,
    private val accessoryInteractionEnabled: State<Boolean>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val inputSurfaceState: MutableState<ConversationInputSurfaceState>,
    private val forceAutoScrollToken: MutableState<Int>,
    private val viewModel: ConversationDetailViewModel,
) : (Emoji) -> Unit {
    override fun invoke(emoji: Emoji) {
        // While interaction is disabled the pick is dropped entirely: the picker stays open and
        // nothing is sent.
        if (!accessoryInteractionEnabled.value) return
        showEmojiPicker.value = false
        inputSurfaceState.value =
            reduce(state = inputSurfaceState.value, event = ImeEvent2.ImeReset)
        // The token is a counter, so every pick produces a new value (3 becomes 4) that observers
        // can react to, even for repeated picks.
        forceAutoScrollToken.value = forceAutoScrollToken.value + 1
        coroutineScope.launch {
            viewModel.sendEmoji(emoji)
        }
    }
}
