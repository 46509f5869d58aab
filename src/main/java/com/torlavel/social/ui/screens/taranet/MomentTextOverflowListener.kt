/*
 * After each text layout, records whether the moment text needs an expand toggle by writing the
 * result into shared mutable state.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

private class MomentTextOverflowListener(
    private val hasOverflow: MutableState<Boolean>,
    private val textExpanded: Boolean
) : (TextLayoutResult) -> Unit {
    override fun invoke(result: TextLayoutResult) {
        // Expanded text may fit without overflowing, so textExpanded keeps the flag true; for
        // example, no overflow while expanded still gives true.
        hasOverflow.value = result.hasVisualOverflow || textExpanded
    }
}
