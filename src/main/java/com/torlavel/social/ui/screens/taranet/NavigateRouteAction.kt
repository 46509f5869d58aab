/*
 * Wraps a conversation navigation effect as a function with no arguments. Calling it navigates the
 * controller to the effect's route through navigateWithDefaultDelay.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.taranet.MomentFeedEffect

/** 导航执行：跳转到事件中的路由 */
internal class NavigateRouteAction(
    private val navController: NavController,
    private val event: MomentFeedEffect.NavigateConversation,
) : () -> Unit {
    override fun invoke() {
        navController.navigateWithDefaultDelay(event.route)
    }
}
