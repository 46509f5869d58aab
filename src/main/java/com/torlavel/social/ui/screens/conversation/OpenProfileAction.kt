/*
 * Opens a user's profile from the conversation. It first asks ConversationNavigation to pop back
 * to an existing profile destination, and navigates to a new UserProfileRoute only when that call
 * returns false.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ConversationNavigation
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationDetailState

internal class OpenProfileAction(
    private val navController: NavController,
    private val fullScreen: Boolean,
    private val sourceContextType: Int?,
    private val userId: String,
    private val state: androidx.compose.runtime.State<ConversationDetailState>
) : () -> Unit {
    override fun invoke() {
        // settingsTargetUserId is read on each invoke rather than at construction, so it reflects
        // the latest view model state.
        if (!ConversationNavigation.popBackToProfile(
                navController,
                fullScreen,
                sourceContextType,
                readViewModelState(state).settingsTargetUserId,
                userId,
                null
            )
        ) {
            navController.navigateWithDefaultDelay(UserProfileRoute(userId))
        }
    }
}
