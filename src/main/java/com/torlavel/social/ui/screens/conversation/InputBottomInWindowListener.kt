/*
 * Writes each reported bottom edge of the input, in window pixels, into shared nullable state.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class InputBottomInWindowListener(
    private val inputBottomInWindowPx: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        inputBottomInWindowPx.value = value
    }
}
