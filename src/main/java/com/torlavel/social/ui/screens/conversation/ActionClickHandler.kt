/*
 * Routes a tapped action from conversation text: a user action opens that user's profile with the
 * second route argument false, and an H5 link is handed to the view model inside a coroutine,
 * launching only if a request comes back. Because the class is itself a function type, it fits
 * wherever an action callback is expected.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import androidx.navigation.NavController
import com.torlavel.social.foundation.h5.H5LaunchRequest
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.launch

internal class ActionClickHandler(
    private val navController: NavController,
    private val context: Context,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val viewModel: ConversationDetailViewModel,
    private val onH5LaunchRequested: (H5LaunchRequest) -> Unit,
) : (ConversationTextProjection.ConversationAction) -> Unit {
    override fun invoke(action: ConversationTextProjection.ConversationAction) {
        when (action) {
            is ConversationTextProjection.ConversationAction.OpenUser ->
                navController.navigateWithDefaultDelay(UserProfileRoute(action.userId, false))
            is ConversationTextProjection.ConversationAction.OpenH5 -> {
                coroutineScope.launch {
                    val request = viewModel.admitH5TextLink(action.url)
                    // A null result means the link was not admitted, so nothing is launched.
                    if (request != null) onH5LaunchRequested(request)
                }
            }
        }
    }
}
