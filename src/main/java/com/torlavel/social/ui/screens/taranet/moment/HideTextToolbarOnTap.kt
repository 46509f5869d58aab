/*
 * Hides the text toolbar as soon as the first pointer goes down.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.platform.TextToolbar

internal suspend fun AwaitPointerEventScope.hideTextToolbarOnTap(textToolbar: TextToolbar) {
    // Downs already consumed by other handlers still count, so those handlers cannot stop the
    // hide.
    awaitFirstDown(requireUnconsumed = false)
    textToolbar.hide()
}
