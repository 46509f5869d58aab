/*
 * Captures a composable content lambda together with one fixed action state, so the row can be
 * drawn later through a no-argument invoke that always passes that same state.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.conversation.ConversationActionState

// Renders the row content for the current action state.
internal class HelpingSwipeActionRowContent(
    private val content: @Composable (ConversationActionState) -> Unit,
    private val actionState: ConversationActionState,
) {

    @Composable
    internal operator fun invoke() {
        content.invoke(actionState)
    }
}
