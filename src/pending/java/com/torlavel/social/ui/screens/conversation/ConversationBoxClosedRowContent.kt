/*
 * Renders one conversation row in non-helping mode. Tap handling goes to a
 * ConversationRowClosedTapAction and avatar handling to a ConversationRowClosedAvatarClick, both
 * built from the same item, swipe state and navigation controller.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot

/**
 * swipePresentation is handed to the tap action as the State holder, not as its current value.
 */
private class ConversationBoxClosedRowContent(
    private val item: ConversationListItem,
    private val swipePresentation: State<ConversationSwipePresentationSnapshot>,
    private val swipeState: ConversationRowExpansionController,
    private val navController: NavController,
) : @Composable (ConversationActionState?) -> Unit {
    @Composable
    override fun invoke(actionState: ConversationActionState?) {
        // Actions are enabled only without an action state. Content is masked only when that
        // state's roomItemId matches the expanded row id, as in the helping row.
        ConversationItemRow(
            item = item,
            isHelping = false,
            onClick = ConversationRowClosedTapAction(
                actionState = actionState,
                swipeState = swipeState,
                navController = navController,
                item = item,
                swipePresentation = swipePresentation,
            ),
            onAvatarClick = ConversationRowClosedAvatarClick(
                swipeState = swipeState,
                navController = navController,
            ),
            actionsEnabled = actionState == null,
            contentMasked = actionState != null &&
                swipePresentation.value.expandedRowId == actionState.roomItemId,
        )
    }
}
