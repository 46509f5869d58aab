/*
 * Writes each reported disclosure height, in pixels, into shared mutable state, overwriting the
 * previous value.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class DisclosureHeightListener(
    private val disclosureHeightPx: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(height: Int) {
        disclosureHeightPx.value = height
    }
}
