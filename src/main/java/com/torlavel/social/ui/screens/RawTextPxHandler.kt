/*
 * Callback that stores each reported pixel value in the shared integer state, replacing the
 * previous value.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableIntState

internal class RawTextPxHandler(
    private val state: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        state.intValue = value
    }
}
