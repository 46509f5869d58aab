/*
 * Deferred navigation callback that holds a conversation command; invoking it navigates to the
 * command's route with the default delay.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.ConversationNavCommand
import com.torlavel.social.utils.navigateWithDefaultDelay

/**
 * 主要功能：跳转到导航指令中的会话路由
 */
class NavigateToRouteAction(
    private val navController: NavHostController,
    private val navigation: ConversationNavCommand
) : () -> Unit {
    /**
     * 主要功能：导航到目标会话路由
     */
    override fun invoke() {
        // The cast throws ClassCastException unless the command is NavigateToConversation.
        navController.navigateWithDefaultDelay((navigation as ConversationNavCommand.NavigateToConversation).route
        )
    }
}
