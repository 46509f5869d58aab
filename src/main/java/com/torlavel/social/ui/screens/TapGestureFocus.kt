/*
 * Installs a tap detector in this pointer scope, and each tap runs focusManagerClear and then
 * keyboardHide through TapClearFocus.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.tapGestureFocus(
    focusManagerClear: () -> Unit,
    keyboardHide: () -> Unit
) {
    detectTapGestures(onTap = TapClearFocus(focusManagerClear, keyboardHide))
}
