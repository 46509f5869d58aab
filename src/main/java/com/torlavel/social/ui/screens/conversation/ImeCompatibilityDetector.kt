/*
 * Supplies an IME probe state kept by remember, so the same instance comes back on each
 * recomposition at this call site. It always holds mode Normal and a keyboard-show callback that
 * does nothing.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.torlavel.social.ime.ImeCompatibilityMode

@Composable
fun rememberImeCompatibilityProbe(
    inputBottomInWindowProvider: () -> Float?,
    inputFocusedProvider: () -> Boolean,
    routeResumedProvider: () -> Boolean,
): ImeCompatibilityProbeState {
    return remember {
        ImeCompatibilityProbeState(
            mode = ImeCompatibilityMode.Normal,
            onKeyboardShowRequested = {},
        )
    }
}
