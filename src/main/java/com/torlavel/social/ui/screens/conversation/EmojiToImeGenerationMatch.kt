/*
 * Returns true only when the input surface is in the EmojiToIme phase and its generation equals
 * the request's generation. A request made in an earlier generation is rejected after the state
 * has moved on.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import com.torlavel.social.ime.ConversationInputSurfacePhase
import com.torlavel.social.ime.ConversationInputSurfaceState

private fun emojiToImeGenerationMatches(
    requestGeneration: Long,
    currentInputSurfaceState: State<ConversationInputSurfaceState>,
): Boolean {
    val state = currentInputSurfaceState.value
    return state.phase == ConversationInputSurfacePhase.EmojiToIme &&
        state.generation == requestGeneration
}
