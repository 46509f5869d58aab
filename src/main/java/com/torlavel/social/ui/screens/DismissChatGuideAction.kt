/*
 * Hides the chat guide by clearing its first-show flag, and repeated calls leave it false.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissChatGuideAction(
    private val isFirstShowChatGuide: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isFirstShowChatGuide.value = false
    }
}
