/*
 * Callback that receives a user id, closes any expanded conversation row, then opens that user's
 * profile route through navigateWithDefaultDelay.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController

/** Collapses the open row and opens the tapped user's profile. */
private class UserProfileNavigationLambda(
    private val swipeState: ConversationRowExpansionController,
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(userId: String) {
        // The collapse comes before navigation, so the row is closed before the profile route is
        // requested.
        swipeState.collapseRow()
        navController.navigateWithDefaultDelay(UserProfileRoute(userId))
    }
}
