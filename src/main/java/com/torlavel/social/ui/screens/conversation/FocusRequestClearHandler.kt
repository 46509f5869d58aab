/*
 * Clears focus-request tokens once the request identified by the given token has been handled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class FocusRequestClearHandler(
    private val inputFocusRequestToken: MutableState<Int?>,
    private val immediateFocusRequestToken: MutableState<Int?>,
) : (Int) -> Unit {
    override fun invoke(request: Int) {
        // Only a matching token is cleared, so finishing an older request cannot cancel a newer
        // one. The immediate token is cleared only when the main token also matched.
        if (inputFocusRequestToken.value == request) {
            inputFocusRequestToken.value = null
            if (immediateFocusRequestToken.value == request) {
                immediateFocusRequestToken.value = null
            }
        }
    }
}
