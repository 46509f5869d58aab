/*
 * Action that clears the long-click info and flips the image source popup flag, so two calls in a
 * row leave the flag as it was.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

internal class LongClickDismissAction(
    private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>,
    private val showImageSourcePopup: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        longClickInfo.value = null
        showImageSourcePopup.value = !showImageSourcePopup.value
    }
}
