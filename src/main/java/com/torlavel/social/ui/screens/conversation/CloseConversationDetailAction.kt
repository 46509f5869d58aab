/*
 * Picks an exit state from the full-screen flags and the previous back-stack route, then leaves
 * the conversation screen on the given NavController. Idle is a plain back. Loading pops to the
 * nearest main tab and opens Message. Done resets to Discover, then opens Message.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.torlavel.social.ui.mainTabRoutes
import com.torlavel.social.ui.navigation.ConversationNavState
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.utils.hideKeyboard
import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.utils.navigateBack

/**
 * 关闭会话详情：判定 navState 后执行返回 + 标记 + 跳转。
 */
internal class CloseConversationDetailAction(
    private val enteredFullScreen: Boolean,
    private val fullScreen: Boolean,
    private val navController: NavController,
) : () -> Unit {
    override operator fun invoke() {
        // Shared fallback for Loading and Done: it lands on Discover first, so Message is pushed
        // above a main tab.
        val navigateToMessageAfterReset = {
            navController.hideKeyboard()
            val startDestination = navController.graph.findStartDestination()
            val startDestinationRoute = startDestination.route
            navController.navigate(DiscoverRoute) {
                if (startDestinationRoute.matchesAnyRoute(mainTabRoutes)) {
                    // 起始目的地为主 tab 时，保留该主 tab 栈。
                    popUpTo(startDestination.id) { inclusive = false }
                } else {
                    // 否则弹回到 Discover。
                    popUpTo(DiscoverRoute::class) { inclusive = false }
                }
                // These reuse an existing Discover entry and its saved state rather than stacking
                // a second copy.
                launchSingleTop = true
                restoreState = true
            }
            navController.navigateTo(MessageRoute)
        }

        // 根据上一目的地决定关闭方式。
        val previousRoute = navController.previousBackStackEntry?.destination?.route
        val navState = when {
            // Outside full screen, or when the screen below is already Message, a plain back is
            // enough.
            !fullScreen -> ConversationNavState.Idle
            previousRoute.matchesAnyRoute(listOf(MessageRoute::class)) -> ConversationNavState.Idle
            else -> {
                val hasDiscover = previousRoute.matchesAnyRoute(mainTabRoutes)
                when {
                    // Example: a full-screen entry over a non-tab route gives Idle, and a main-tab
                    // previous route gives Loading. Done remains only for a null previous route
                    // that no branch above caught.
                    enteredFullScreen && !hasDiscover -> ConversationNavState.Idle
                    previousRoute != null -> ConversationNavState.Loading
                    else -> ConversationNavState.Done
                }
            }
        }

        when (navState) {
            ConversationNavState.Idle ->
                navController.navigateBack(hideKeyboard = true)
            ConversationNavState.Loading -> {
                // The flag is written before the stack changes, while the current entry is still
                // this screen.
                navController.currentBackStackEntry?.savedStateHandle?.set("navigate_back", true)
                navController.hideKeyboard()
                // 弹回到栈中最近的主 tab，失败时重置到 Discover 再进入 Message。
                val entry = navController.currentBackStack.value.asReversed()
                    .firstOrNull { it.destination.route.matchesAnyRoute(mainTabRoutes) }
                // popBackStack returns false when nothing was popped, which also routes to the
                // reset path.
                if (entry != null && navController.popBackStack(entry.destination.id, inclusive = false)) {
                    navController.navigateTo(MessageRoute)
                } else {
                    navigateToMessageAfterReset()
                }
            }
            ConversationNavState.Done -> {
                navController.currentBackStackEntry?.savedStateHandle?.set("navigate_back", true)
                navigateToMessageAfterReset()
            }
        }
    }
}
