/*
 * Turns a scanned user id into navigation. resolveQrScanProfileNavigationAction decides from the
 * scanned id, the current user and the scanner's profile origin. For RETURN_TO_SOURCE_PROFILE, the
 * handler tries to pop back into the profile flow that opened the topmost identity card. In every
 * other case, or when that return fails, it removes the scanner and opens the scanned user's
 * profile, skipping the initial user info refresh.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.State
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.torlavel.social.MainUiState
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.ProfileFlowRoot
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.navigation.QrScanProfileNavigationAction
import com.torlavel.social.ui.navigation.QrScannerRoute
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.navigation.resolveQrScanProfileNavigationAction

internal fun QrScanResultHandler(
    route: QrScannerRoute,
    navController: NavHostController,
    mainUiState: State<MainUiState>
): (String) -> Unit = { userId ->
    val currentUserId = mainUiState.value.currentUserId
    val action = resolveQrScanProfileNavigationAction(
        scannedUserId = userId,
        currentUserId = currentUserId,
        origin = route.profileOrigin,
    )
    var handled = false
    if (action == QrScanProfileNavigationAction.RETURN_TO_SOURCE_PROFILE) {
        // Topmost identity card entry; its origin tells which profile flow it belongs to.
        val identityRoot = navController.currentBackStack
            .value
            .asReversed()
            .firstOrNull { entry -> entry.destination.hasRoute<TaraIdentityCardRoute>() }
            ?.let { entry ->
                val identity = runCatching { entry.toRoute<TaraIdentityCardRoute>() }
                    .getOrNull() ?: return@let null
                // An entry whose route fails to decode, or whose origin is null, yields null,
                // which skips the return path.
                ProfileFlowRoot(
                    entryId = entry.id,
                    origin = identity.origin ?: return@let null,
                )
            }
        // The return happens only when the identity card and the scanner share the same origin,
        // for example MY_TAB for both.
        if (identityRoot != null && identityRoot.origin == route.profileOrigin) {
            val targetEntry = navController.findProfileFlowReturnEntry(
                origin = identityRoot.origin,
                currentUserId = mainUiState.value.currentUserId,
                flowRootEntryId = identityRoot.entryId,
            )
            // A null target means no return entry was found, so handled stays false and the
            // fallback runs.
            if (targetEntry != null) {
                handled = when (identityRoot.origin) {
                    ProfileFlowOrigin.MY_TAB -> navController.popBackStack(ProfileGraph, inclusive = false)
                    ProfileFlowOrigin.FULLSCREEN_USER_PROFILE -> {
                        val profile = runCatching { targetEntry.toRoute<UserProfileRoute>() }.getOrNull()
                        // popBackStack returns false when that profile route is not on the stack,
                        // which also falls through to the fallback.
                        profile != null && navController.popBackStack(profile, inclusive = false)
                    }
                }
            }
        }
    }
    if (!handled) {
        navController.popBackStack()
        navController.navigate(
            UserProfileRoute(
                userId = userId,
                skipInitialUserInfoRefresh = true,
            ),
        )
    }
}
