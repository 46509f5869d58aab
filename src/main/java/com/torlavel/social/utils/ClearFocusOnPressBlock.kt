/*
 * Runs an endless pointer loop. On each press it logs, clears focus without forcing it, then calls
 * onPress.
 */
package com.torlavel.social.utils

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import logging.TaraLogger

internal suspend fun PointerInputScope.clearFocusOnPressBlock(
    focusManager: FocusManager,
    onPress: () -> Unit
) {
    awaitPointerEventScope {
        while (true) {
            // With requireUnconsumed = false, presses already consumed by child handlers still
            // clear focus.
            awaitFirstDown(requireUnconsumed = false)
            TaraLogger.log("TaraExtends", "clearFocus")
            focusManager.clearFocus(force = false)
            onPress()
        }
    }
}
