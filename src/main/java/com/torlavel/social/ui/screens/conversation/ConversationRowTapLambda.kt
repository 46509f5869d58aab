/*
 * Click handler for a conversation row that checks the current swipe presentation against any
 * pending action's room item id. resolveTapDisposition decides whether the tap only collapses the
 * expanded row, collapses it and then opens the conversation, or opens it directly. Opening goes
 * through navigateWithDefaultDelay to a ConversationDetailRoute built from the tapped item.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ConversationDetailSource
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.conversation.ConversationSwipeRowTapDisposition
import com.torlavel.social.viewmodel.conversation.resolveTapDisposition

/**
 * Handles a row tap: collapses an expanded row when the tap disposition asks for it and
 * opens the conversation unless the tap only closes the row.
 */
private class ConversationRowTapLambda(
    private val actionState: ConversationActionState?,
    private val swipeState: ConversationRowExpansionController,
    private val navController: NavController,
    private val item: ConversationListItem,
    private val swipePresentation: State<ConversationSwipePresentationSnapshot>
) : () -> Unit {
    override fun invoke() {
        val presentation = swipePresentation.unwrapSwipePresentation()
        // A null actionState gives a null room item id, which is passed to resolveTapDisposition
        // as is.
        val action = actionState?.roomItemId
        when (resolveTapDisposition(presentation.expandedRowId, action)) {
            ConversationSwipeRowTapDisposition.CloseOnly -> {
                swipeState.collapseRow()
                // Returning here keeps a tap that closes an expanded row from also opening the
                // conversation.
                return
            }
            ConversationSwipeRowTapDisposition.CloseAndNavigate -> swipeState.collapseRow()
            else ->
                Unit
        }
        navController.navigateWithDefaultDelay(
            ConversationDetailRoute(
                sessionId = item.chatState?.sessionId,
                inboxItemId = item.inbox.itemId,
                fallbackTitle = item.display.title,
                source = ConversationDetailSource.HelpingList.takeIf {
                    // source is HelpingList only for MutualTaraGroup sessions; for any other kind,
                    // or when chatState is null, it is null, and sessionId is then null as well.
                    item.chatState?.sessionKind == SessionKind.MutualTaraGroup
                }
            )
        )
    }
}
