/*
 * Builds a chat settings route from the conversation state and navigates to it, with the chat
 * report scene, each time this object is called as a no-argument function.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.model.feedback.ReportScene
import com.torlavel.social.ui.navigation.ChatSettingRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationDetailState

/**
 * Opens chat settings for the current session, with the chat report scene.
 */
internal class ChatSettingsNavigation(
    private val state: State<ConversationDetailState>,
    private val navController: NavController,
) : () -> Unit {
    /**
     * The state is read inside each call rather than at construction, so the route takes the
     * values current when the action fires.
     */
    override fun invoke() {
        // A null settingsTargetUserId becomes an empty string through orEmpty.
        navController.navigateWithDefaultDelay(
            ChatSettingRoute(
                sessionId = state.readViewModelState().sessionId,
                targetUserId = state.readViewModelState().settingsTargetUserId.orEmpty(),
                reportScene = ReportScene.CHAT.value,
            ),
        )
    }
}
