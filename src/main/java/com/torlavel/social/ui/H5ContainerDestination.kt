/*
 * Builds the composable content for the H5 container destination. It wraps a navController-backed
 * native navigation port in PortTimeout and passes it to H5ContainerScreen, along with the entry
 * id and a close callback that pops only while this entry is on top.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.torlavel.social.foundation.h5.PortTimeout
import com.torlavel.social.ui.screens.h5.H5ContainerScreen
import com.torlavel.social.ui.screens.h5.NavControllerH5NativeNavigationPort

internal fun H5ContainerDestination(
    navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit =
    @Composable { _, backStackEntry ->
        val nativeNavigationPort = remember(navController) {
            // The port is remembered per navController, so recompositions reuse one wrapped port
            // and a different controller gets a fresh one.
            PortTimeout(
                port = NavControllerH5NativeNavigationPort(navController)
            )
        }
        H5ContainerScreen(
            navController = navController,
            ownerEntryId = backStackEntry.id,
            nativeNavigationPublisher = nativeNavigationPort,
            onClose = PopIfCurrentEntryAction(
                backStackEntry = backStackEntry,
                navController = navController
            )
        )
    }
