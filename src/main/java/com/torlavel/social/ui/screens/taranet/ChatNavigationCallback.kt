package com.torlavel.social.ui.screens.taranet

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.taranet.MomentFeedEffect

/** Opens the conversation of a moment once the main view model reports the chat ready. */
internal class ChatNavigationCallback(
    private val navController: NavController,
    private val effect: MomentFeedEffect.NavigateConversation,
) : () -> Unit {
    override fun invoke() {
        navController.navigateWithDefaultDelay(effect.route)
    }
}
