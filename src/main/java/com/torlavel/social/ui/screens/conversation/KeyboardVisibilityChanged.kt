/*
 * Reacts to keyboard visibility changes and records the new value in a shared atomic flag. When
 * the keyboard appears from Idle with no emoji picker, search landing is cancelled. The rest runs
 * only while the route is resumed. On hide, ImeVisible is reduced with ImeHiddenStable. On show,
 * it either closes the input panels, hides the keyboard for the emoji picker, or reduces
 * ImeObserved. It then waits 300 ms and may snap the emoji panel down to the navigation bar
 * height.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.torlavel.social.ime.ConversationInputSurfacePhase
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.ImeEvent2
import com.torlavel.social.ime.reduce
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingCancelReason
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

private suspend fun keyboardVisibilityChanged(
    keyboardVisible: Boolean,
    isKeyboardVisibleRef: AtomicBoolean,
    viewModel: ConversationDetailViewModel,
    keyboardController: SoftwareKeyboardController?,
    useImeCompatibilityInsets: Boolean,
    emojiPanelHeightPx: Animatable<Float, AnimationVector1D>,
    density: Density,
    currentInputSurfaceState: State<ConversationInputSurfaceState>,
    currentShowEmojiPicker: State<Boolean>,
    currentConversationRouteResumed: State<Boolean>,
    currentSuppressKeyboardAutoScrollAfterReturn: State<Boolean>,
    currentHideInputPanels: State<() -> Unit>,
    inputSurfaceState: MutableState<ConversationInputSurfaceState>,
    navigationBarHeight: Dp,
    suppressKeyboardAutoScrollAfterReturn: MutableState<Boolean>,
) {
    // getAndSet returns the previous value, so the hidden-to-shown transition is seen once even if
    // the same value is reported twice.
    val wasKeyboardVisible = isKeyboardVisibleRef.getAndSet(keyboardVisible)
    if (
        !wasKeyboardVisible &&
        keyboardVisible &&
        currentInputSurfaceState.value.phase == ConversationInputSurfacePhase.Idle &&
        !currentShowEmojiPicker.value
    ) {
        viewModel.cancelSearchLanding(SearchLandingCancelReason.KeyboardShown)
    }
    // The search-landing cancel above still runs when the route is not resumed.
    if (!currentConversationRouteResumed.value) return
    if (!keyboardVisible) {
        // In ImeToEmoji the keyboard is expected to go away as the emoji panel takes over, so the
        // state is left untouched.
        if (currentInputSurfaceState.value.phase == ConversationInputSurfacePhase.ImeToEmoji) return
        if (currentInputSurfaceState.value.phase == ConversationInputSurfacePhase.ImeVisible) {
            val state = currentInputSurfaceState.value
            inputSurfaceState.value =
                reduce(
                    state,
                    ImeEvent2.ImeHiddenStable(state.generation),
                )
            return
        }
        if (currentSuppressKeyboardAutoScrollAfterReturn.value) {
            // The flag is cleared only if the keyboard is still hidden after 100 ms. If it
            // reappeared in that window, the suppression is kept.
            delay(100L)
            if (!isKeyboardVisibleRef.get()) {
                suppressKeyboardAutoScrollAfterReturn.value = false
            }
        }
        return
    }
    // While suppression is active, a newly shown keyboard closes the input panels instead of
    // changing the surface state.
    if (currentSuppressKeyboardAutoScrollAfterReturn.value) {
        currentHideInputPanels.value()
        return
    }
    if (currentShowEmojiPicker.value) {
        keyboardController?.hide()
        return
    }
    val currentState = currentInputSurfaceState.value
    // In EmojiToIme the keyboard was already requested through the state machine, so no
    // ImeObserved event is sent.
    val submissionIntent = currentState.phase == ConversationInputSurfacePhase.EmojiToIme
    if (currentState.phase != ConversationInputSurfacePhase.ImeVisible &&
        !submissionIntent &&
        currentState.phase != ConversationInputSurfacePhase.ImeToEmoji
    ) {
        inputSurfaceState.value = reduce(currentState, ImeEvent2.ImeObserved(currentState.generation))
    }
    // This is read after the possible reduce, so it captures the generation that ImeObserved
    // produced.
    val visibleGeneration = currentInputSurfaceState.value.generation
    delay(300L)
    // Only collapse the emoji panel if the IME is still visible in the same generation after the wait.
    if (
        !useImeCompatibilityInsets &&
        currentInputSurfaceState.value.phase == ConversationInputSurfacePhase.ImeVisible &&
        currentInputSurfaceState.value.generation == visibleGeneration
    ) {
        // Snaps without animation to the navigation bar height in pixels, for example 48 dp at
        // density 2 gives 96 px.
        emojiPanelHeightPx.snapTo(with(density) { navigationBarHeight.toPx() })
    }
}
