/*
 * Handles a tap on a legacy history entry by building a readonly conversation route for it. It
 * reaches that route by popping back to a matching screen already on the back stack, or else by
 * navigating fresh. The current session id goes into the route so the readonly screen can return
 * here. When a matching screen exists, the navigation runs through finishConversationThen instead
 * of directly.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.ui.navigation.findLegacyHistoryRoute
import com.torlavel.social.ui.navigation.findLegacyReadonlyRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryKind

internal class ConversationEntryHandler(
    private val navController: NavController,
    private val finishConversationThen: (() -> Unit) -> Unit,
    private val state: androidx.compose.runtime.State<ConversationDetailState>
) : (ConversationLegacyHistoryEntry) -> Unit {
    override fun invoke(entry: ConversationLegacyHistoryEntry) {
        val currentState = readViewModelState(state)
        // Helping entries, and entries with a null or blank session id, open by legacy inbox item
        // id. For example, a Message entry with sessionId "s1" opens "s1", while one with a blank
        // id falls back to legacyInboxItemId.
        val useLegacyId = entry.kind == ConversationLegacyHistoryKind.Helping ||
            entry.sessionId.isNullOrBlank()
        val targetId = if (useLegacyId) {
            entry.legacyInboxItemId
        } else {
            entry.sessionId.orEmpty()
        }
        val isDm = useLegacyId
        val readonlyRoute = LegacyConversationReadonlyRoute(
            legacyOpenId = targetId,
            openByInboxItemId = isDm,
            title = entry.peerName,
            headerKind = when (entry.kind) {
                ConversationLegacyHistoryKind.Message -> LegacyConversationReadonlyHeaderKind.Message
                ConversationLegacyHistoryKind.Helping -> LegacyConversationReadonlyHeaderKind.Helping
            },
            returnToConversationSessionId = currentState.sessionId
        )
        // Pops back to a matching screen already on the back stack, or navigates to the readonly route
        val navigateAfterCleanup = {
            val historyRoute = navController.findLegacyHistoryRoute(entry)
            if (historyRoute == null || !navController.popBackStack(historyRoute, false)) {
                val existingReadonly = navController.findLegacyReadonlyRoute(readonlyRoute)
                if (existingReadonly == null || !navController.popBackStack(existingReadonly, false)) {
                    // Reached only when neither lookup found a route, or when popping back to the
                    // route it found failed.
                    navController.navigateWithDefaultDelay(readonlyRoute)
                }
            }
        }

        // The back stack is checked here to choose the path, and navigateAfterCleanup checks it
        // again when it runs, since the stack may have changed by then.
        if (navController.findLegacyHistoryRoute(entry) != null) {
            finishConversationThen(navigateAfterCleanup)
        } else if (navController.findLegacyReadonlyRoute(readonlyRoute) != null) {
            finishConversationThen(navigateAfterCleanup)
        } else {
            navigateAfterCleanup()
        }
    }
}
