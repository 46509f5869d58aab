/*
 * Copies each reported mention-panel active flag into shared state, replacing the previous value.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class MentionPanelActiveListener(
    private val mentionPanelActive: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        mentionPanelActive.value = active
    }
}
