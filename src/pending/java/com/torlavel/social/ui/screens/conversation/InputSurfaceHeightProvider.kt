/*
 * Supplies the input surface height without looking at window insets. It calls
 * resolveRetainedInset with IME observation off and zero for the IME, navigation bar, handoff and
 * root heights. The result therefore depends only on the surface phase, the retained height, the
 * emoji picker flag and the two panel heights, all read afresh on each call.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.resolveRetainedInset

private class InputSurfaceHeightProvider(
    private val emojiPanelHeightPxInt: Int,
    private val expectedEmojiPanelHeightPx: Int,
    private val inputSurfaceState: MutableState<ConversationInputSurfaceState>,
    private val showEmojiPicker: MutableState<Boolean>,
) : () -> Int {
    override fun invoke(): Int =
        resolveRetainedInset(
            observeImeInsets = false,
            inputSurfacePhase = inputSurfaceState.value.phase,
            showEmojiPicker = showEmojiPicker.value,
            panelHeightPxInt = emojiPanelHeightPxInt,
            expectedEmojiPanelHeightPx = expectedEmojiPanelHeightPx,
            retainedHeightPx = inputSurfaceState.value.retainedHeightPx,
            imeBottom = 0,
            navigationBarHeightPx = 0,
            handoffHeightPx = 0,
            handoffWindowHeightPx = 0,
            rootHeightPx = 0,
        )
}
