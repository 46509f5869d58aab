/*
 * Opens a user's profile from the conversation. When the navigation helper reports a profile
 * return for this screen's mode, source and settings target, the conversation is finished first
 * and the open is passed along to run afterwards; otherwise the profile opens directly.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ConversationNavigation
import com.torlavel.social.viewmodel.conversation.ConversationDetailState

internal class ProfileOpenHandler(
    private val navController: NavController,
    private val fullScreen: Boolean,
    private val sourceContextType: Int?,
    private val finishConversationThen: (() -> Unit) -> Unit,
    private val state: State<ConversationDetailState>,
) : (String) -> Unit {
    override fun invoke(userId: String) {
        // The action is built once so that both branches open the same profile.
        val openProfileAction = OpenProfileAction(navController, fullScreen, sourceContextType, userId, state)
        if (ConversationNavigation.isProfileReturn(
                navController = navController,
                fullScreen = fullScreen,
                sourceContextType = sourceContextType,
                settingsTargetUserId = state.value.settingsTargetUserId,
                userId = userId
            )
        ) {
            finishConversationThen(openProfileAction)
        } else {
            openProfileAction()
        }
    }
}
