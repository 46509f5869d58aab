/*
 * Builds the QR scanner destination. It decodes QrScannerRoute from the entry once and passes the
 * scanner screen three callbacks: a plain back pop, the scan result handler, and the identity
 * action. The last two both read the decoded route, and the result handler also reads the shared
 * main UI state.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.torlavel.social.MainUiState
import com.torlavel.social.ui.navigation.QrScannerRoute
import com.torlavel.social.ui.screens.message.scanner.QrScannerScreen

internal fun QrScannerDestination(
    navController: NavHostController,
    mainUiState: State<MainUiState>
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit =
    @Composable { _, backStackEntry ->
        val args = backStackEntry.toRoute<QrScannerRoute>()
        // The arguments are positional, so their order must match QrScannerScreen's parameter
        // order.
        QrScannerScreen(
            PopBackStackAction(
                navController = navController
            ),
            QrScanResultHandler(
                route = args,
                navController = navController,
                mainUiState = mainUiState
            ),
            QrScanIdentityAction(
                navController = navController,
                args = args
            )
        )
    }
