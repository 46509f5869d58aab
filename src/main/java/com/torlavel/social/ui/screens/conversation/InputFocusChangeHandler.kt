/*
 * Mirrors the input field's focus into shared state. Only a loss of focus also moves the input
 * surface state on, by passing the current state and an event to reduce and storing the result.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.ime.ImeEvent2
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.reduce

private class InputFocusChangeHandler(
    private val isInputFocused: MutableState<Boolean>,
    private val inputSurfaceState: MutableState<ConversationInputSurfaceState>,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        isInputFocused.value = focused
        if (!focused) {
            inputSurfaceState.value = reduce(inputSurfaceState.value, ImeEvent2.KeyboardShown)
        }
    }
}
