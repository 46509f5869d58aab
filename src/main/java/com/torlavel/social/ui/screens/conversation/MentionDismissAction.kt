/*
 * Increments the dismiss token on each call, so anything observing it sees a new value every time.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class MentionDismissAction(
    private val mentionDismissToken: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        mentionDismissToken.value = (mentionDismissToken.value ?: 0) + 1
    }
}
