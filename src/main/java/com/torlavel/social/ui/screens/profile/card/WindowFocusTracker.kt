/*
 * Mirrors the window's focus into a Compose MutableState, so composables that read focusedState
 * recompose whenever the window gains or loses focus.
 */
package com.torlavel.social.ui.screens.profile.card

import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState

/** Writes window focus changes into [focusedState]. */
internal class WindowFocusTracker(
    private val focusedState: MutableState<Boolean>,
) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        focusedState.value = hasFocus
    }
}
