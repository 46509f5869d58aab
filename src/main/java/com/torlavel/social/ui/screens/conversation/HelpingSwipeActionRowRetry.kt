/*
 * Stores every argument needed for one HelpingSwipeActionRow call so the identical call can be
 * repeated through a no-argument invoke. Here the content lambda accepts a nullable action state,
 * unlike the non-null one in HelpingSwipeActionRowContent.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot

// Re-runs HelpingSwipeActionRow with the same arguments when its scope is recomposed.
internal class HelpingSwipeActionRowRetry(
    private val item: ConversationListItem,
    private val boxItemId: String,
    private val swipePresentation: ConversationSwipePresentationSnapshot,
    private val swipeState: ConversationRowExpansionController,
    private val viewModel: ConversationBoxViewModel,
    private val content: @Composable (ConversationActionState?) -> Unit,
) {

    /**
     * It must run inside a composition because it emits HelpingSwipeActionRow.
     */
    @Composable
    internal operator fun invoke() {
        // The values are passed through unchanged, but under other names: boxItemId becomes
        // helpingRoomItemId and viewModel becomes model.
        HelpingSwipeActionRow(
            item = item,
            helpingRoomItemId = boxItemId,
            swipePresentation = swipePresentation,
            swipeState = swipeState,
            model = viewModel,
            content = content,
        )
    }
}
