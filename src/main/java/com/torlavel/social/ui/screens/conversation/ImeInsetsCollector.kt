/*
 * Turns each IME snapshot of phase, raw inset in px and a float into shared state. Once the
 * keyboard is fully hidden and the height is not locked, it records the root view's height. It
 * also records how far the composer must rise, measured in keyboard inset minus a gap. The
 * measured inset is the larger of the WindowInsets bottom and currentImeBottomPx.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.View
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import com.torlavel.social.ime.ImePhase
import kotlinx.coroutines.flow.FlowCollector

private class ImeInsetsCollector(
    private val imeInsets: WindowInsets,
    private val density: Density,
    private val currentImeBottomPx: () -> Int,
    private val view: View,
    private val composerGapPx: Int,
    private val rootHeightLockedState: MutableState<Boolean>,
    private val rootViewHeightState: MutableState<Int>,
    private val imeOffsetState: MutableState<Int>
) : FlowCollector<Triple<ImePhase, Int, Float>> {
    override suspend fun emit(stateResult: Triple<ImePhase, Int, Float>) {
        val (phase, rawImeInsetPx, _) = stateResult
        val measuredPx = maxOf(imeInsets.getBottom(density), currentImeBottomPx())
        // Record the full root height once the keyboard is fully hidden
        if (phase == ImePhase.HiddenStable && measuredPx == 0 && !rootHeightLockedState.value) {
            rootViewHeightState.value = view.rootView.height
        }
        // The measured value counts only in the Visible phase. For example, a raw inset of 0, a
        // measurement of 900 and a gap of 40 give 860.
        val offsetPx = (maxOf(rawImeInsetPx, if (phase != ImePhase.Visible) 0 else measuredPx) - composerGapPx)
            .coerceAtLeast(0)
        // Zero results are never written, so the offset keeps its last positive value after the
        // keyboard closes.
        if (offsetPx > 0) {
            imeOffsetState.value = offsetPx
        }
    }
}
