/*
 * Measures the input surface at a height chosen by resolveRetainedInset. That call combines the
 * live IME bottom inset, the navigation bar height in pixels and the current surface state (phase,
 * retained and handoff heights). It also uses the emoji picker flag, the actual and expected panel
 * heights and the latest root height from a shared atomic counter. The child is then measured at
 * exactly that height and placed at the top-left.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.resolveRetainedInset
import java.util.concurrent.atomic.AtomicInteger

private class ImeInsetsMeasurePolicy(
    private val imeInsets: WindowInsets,
    private val navigationBarHeight: Dp,
    private val emojiPanelHeightPxInt: Int,
    private val expectedEmojiPanelHeightPx: Int,
    private val conversationRootHeightPx: AtomicInteger,
    private val inputSurfaceState: MutableState<ConversationInputSurfaceState>,
    private val showEmojiPicker: MutableState<Boolean>,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val imeBottom = imeInsets.getBottom(scope)
        val retainedHeightPx = inputSurfaceState.value.retainedHeightPx
        // The Dp height is turned into whole pixels using the measure scope's density, matching
        // the pixel units of the other inputs.
        val navigationBarHeightPx = with(scope) { navigationBarHeight.roundToPx() }

        val contentHeightPx = resolveRetainedInset(
            observeImeInsets = true,
            inputSurfacePhase = inputSurfaceState.value.phase,
            showEmojiPicker = showEmojiPicker.value,
            panelHeightPxInt = emojiPanelHeightPxInt,
            expectedEmojiPanelHeightPx = expectedEmojiPanelHeightPx,
            retainedHeightPx = retainedHeightPx,
            imeBottom = imeBottom,
            navigationBarHeightPx = navigationBarHeightPx,
            handoffHeightPx = inputSurfaceState.value.handoffHeightPx,
            handoffWindowHeightPx = inputSurfaceState.value.handoffWindowHeightPx,
            rootHeightPx = conversationRootHeightPx.get(),
        )

        // Pin the surface height to the resolved inset, keeping the incoming width bounds
        val placeable = measurable.measure(
            constraints.copy(
                minHeight = contentHeightPx,
                maxHeight = contentHeightPx,
            ),
        )

        // The layout takes the child's width, which already respects the incoming width bounds,
        // and the resolved height rather than the child's own.
        return scope.layout(placeable.width, contentHeightPx) {
            placeable.place(0, 0)
        }
    }
}
