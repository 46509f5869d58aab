/*
 * Builds the destination for MessageDemoSafeWebRoute. It decodes the route from the back stack
 * entry and hands its url, together with the controller, to SafeWebScreen; the animation scope is
 * ignored.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.torlavel.social.ui.navigation.MessageDemoSafeWebRoute
import com.torlavel.social.ui.screens.message.web.SafeWebScreen

internal fun SafeWebDestination(
    navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit =
    @Composable { _, backStackEntry ->
        val args = backStackEntry.toRoute<MessageDemoSafeWebRoute>()
        // Both arguments are positional, so their order must match SafeWebScreen's parameters.
        SafeWebScreen(
            navController,
            args.url,
        )
    }
