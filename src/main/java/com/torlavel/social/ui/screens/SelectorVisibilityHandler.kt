/*
 * Callback that writes each reported visibility flag into the shared boolean state.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectorVisibilityHandler(
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        state.value = visible
    }
}
