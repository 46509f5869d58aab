/*
 * Translates NavigationCommand values from the view model into NavHostController operations.
 * handleNavigationCommand logs each command with a readable target and the view model's current
 * route, then dispatches it. Single routes and route sequences go through navigateRoute. Message
 * sequences first root the stack at MessageRoute above DiscoverRoute, the shadow command only sets
 * a MutableState, and NavigateBack resets the login agreement mode before clearing to the start
 * screen. navigateRoute drops redundant LoginRoute and DiscoverRoute requests, then chooses
 * back-stack options by route kind, and navControllerIdentity is only written into logs.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import com.torlavel.social.NavigationCommand
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.navigation.messageStackOptions
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.ui.screens.auth.ReferralCodeStore
import com.torlavel.social.utils.navigateToTaraStartClearingBackStack
import logging.AppLogger
import android.util.Log

/**
 * Receives every single route, including each element of both sequence commands, so its skip rules
 * apply per route: a skipped route returns early without stopping the rest of a sequence.
 */
private fun NavHostController.navigateRoute(
    appViewModel: SocialMainViewModel,
    navControllerIdentity: Int,
    route: Any
) {
    // Computed before the checks, but only read by the when below, which sends main tab routes
    // through navigateTo.
    val isMainTabRoute = route::class in mainTabRoutes
    if (route is LoginRoute) {
        // Blank invite codes become null, so a LoginRoute with an empty or whitespace-only code
        // bypasses both skips and reaches the when below.
        val code = route.inviteCode?.takeIf { it.isNotBlank() }
        // While any destination of OnboardingGraph is in the current hierarchy, the login request
        // is dropped and the code is not stored.
        if (code != null && currentDestination?.hierarchy?.any { it.hasRoute(OnboardingGraph::class) } == true) {
            AppLogger.log(
                tag = "MainApp",
                message = buildString {
                    append("navigationCommandSkipSameRoute target=LoginRoute ")
                    append("skipReason=onboardingActive codeLength=")
                    append(code.length)
                },
                priority = Log.INFO
            )
            return
        }
        // When already on LoginRoute, the code goes to ReferralCodeStore instead of a second
        // LoginRoute being pushed.
        if (code != null && currentDestination?.hasRoute<LoginRoute>() == true) {
            ReferralCodeStore.setReferralCode(code)
            AppLogger.log(
                tag = "MainApp",
                message = buildString {
                    append("navigationCommandSkipSameRoute target=LoginRoute ")
                    append("reason=alreadyOnLoginRoute codeLength=")
                    append(code.length)
                },
                priority = Log.INFO
            )
            return
        }
    }
    // The same-route test reads the view model's currentRoute rather than this controller's
    // current destination.
    if (route is DiscoverRoute && appViewModel.uiState.value.currentRoute.isRouteMatch(DiscoverRoute::class)) {
        AppLogger.log(
            tag = "MainApp",
            message = buildString {
                append("navigationCommandSkipSameRoute target=DiscoverRoute currentRoute=")
                append(describeRouteName(appViewModel.uiState.value.currentRoute))
                append(" navControllerHash=")
                append(navControllerIdentity)
            },
            priority = Log.INFO
        )
        return
    }
    when {
        route is DiscoverRoute -> {
            navigate(route) {
                // Pops everything above the existing DiscoverRoute entry but keeps that entry, and
                // single-top reuses the top, so repeated requests do not stack Discover copies.
                popUpTo(DiscoverRoute::class) { inclusive = false }
                launchSingleTop = true
            }
        }
        isMainTabRoute -> navigateTo(route)
        else -> navigate(route) {
            // ConversationDetailRoute skips single-top, so opening a conversation while one is on
            // top pushes a new entry instead of reusing it.
            launchSingleTop = route !is ConversationDetailRoute
        }
    }
}

internal fun NavHostController.handleNavigationCommand(
    command: NavigationCommand,
    appViewModel: SocialMainViewModel,
    navControllerIdentity: Int,
    showNavigationShadow: MutableState<Boolean>,
    loginAgreementEntryMode: MutableState<LoginAgreementEntryMode?>
) {
    val commandType = command::class.simpleName
    // Long sequences are cut to 360 characters, while the message form cuts the joined tail to 320
    // before adding the 16-character prefix, giving at most 336.
    val targetDescription = when (command) {
        is NavigationCommand.NavigateToRoute -> describeRouteName(command.route)
        is NavigationCommand.NavigateToRouteSequence -> command.routes
            .joinToString(separator = " -> ") { route -> describeRouteName(route) }
            .take(360)
        is NavigationCommand.NavigateToMessageRouteSequence -> {
            "MessageRoute -> " + command.routes
                .joinToString(separator = " -> ") { route -> describeRouteName(route) }
                .take(320)
        }
        is NavigationCommand.NavigationShadow -> "show=${command.show}"
        // This is only a log label, because the branch below clears to the start screen rather
        // than popping one entry.
        NavigationCommand.NavigateBack -> "TaraStartRoute"
    }
    AppLogger.log(
        tag = "MainApp",
        message = buildString {
            append("navigationCommandExecute type=")
            append(commandType)
            append(" target=")
            append(targetDescription)
            append(" currentRoute=")
            append(describeRouteName(appViewModel.uiState.value.currentRoute))
            append(" navControllerHash=")
            append(navControllerIdentity)
        },
        priority = Log.INFO
    )
    // Logging happens before dispatch, so a command whose route navigateRoute later skips still
    // appears as executed.
    when (command) {
        is NavigationCommand.NavigateToRoute -> {
            navigateRoute(appViewModel, navControllerIdentity, command.route)
        }
        is NavigationCommand.NavigateToRouteSequence -> {
            command.routes.forEach { route ->
                navigateRoute(appViewModel, navControllerIdentity, route)
            }
        }
        is NavigationCommand.NavigateToMessageRouteSequence -> {
            val navOptions = messageStackOptions(
                preserveSourceMainTabState = command.preserveSourceMainTabState
            )
            AppLogger.log(
                tag = "MainApp",
                message = buildString {
                    append("navigationCommandMessageStackRoot ")
                    append("currentRoute=")
                    append(describeRouteName(appViewModel.uiState.value.currentRoute))
                    append(" navControllerHash=")
                    append(navControllerIdentity)
                    append(" saveState=")
                    append(navOptions.saveState)
                    append(" restoreState=")
                    append(navOptions.restoreState)
                },
                priority = Log.INFO
            )
            // Roots the stack at MessageRoute directly above DiscoverRoute, with saving and
            // restoring of popped state taken from navOptions, before any routes of the sequence
            // are pushed.
            navigate(MessageRoute) {
                popUpTo(DiscoverRoute::class) {
                    inclusive = false
                    saveState = navOptions.saveState
                }
                launchSingleTop = true
                restoreState = navOptions.restoreState
            }
            // These run after MessageRoute is in place, so the sequence stacks on top of it, and
            // each route can still be skipped on its own.
            command.routes.forEach { route ->
                navigateRoute(appViewModel, navControllerIdentity, route)
            }
        }
        is NavigationCommand.NavigationShadow -> {
            showNavigationShadow.value = command.show
        }
        NavigationCommand.NavigateBack -> {
            // Set before navigating, so the mode is already COLD_START when the cleared stack is
            // shown.
            loginAgreementEntryMode.value = LoginAgreementEntryMode.COLD_START
            navigateToTaraStartClearingBackStack()
        }
    }
}
