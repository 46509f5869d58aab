/*
 * Extensions on NavHostController that read the current back stack and decide where
 * profile-editing and QR-scanner flows should return or navigate. Each function classifies entries
 * by the route type of their destination, then searches downward from the top of the stack. Typed
 * route arguments are decoded with toRoute inside runCatching, so an entry whose arguments fail to
 * decode is treated as absent rather than throwing. The avatar lookup falls back to the
 * edit-profile lookup when it finds nothing.
 */
package com.torlavel.social.ui.navigation

import android.annotation.SuppressLint
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

@SuppressLint("RestrictedApi")
internal fun NavHostController.findProfileFlowReturnEntry(
    origin: ProfileFlowOrigin,
    currentUserId: String?,
    flowRootEntryId: String
): NavBackStackEntry? {
    val normalizedCurrentUserId = currentUserId?.trim().orEmpty()
    // A null or blank current user id returns null for both origins, including MY_TAB, which never
    // reads the id.
    if (normalizedCurrentUserId.isEmpty()) return null
    val backStack = currentBackStack.value
    val stackEntries = backStack.map { entry ->
        val kind = when {
            entry.id == flowRootEntryId -> ProfileFlowStackEntryKind.FLOW_ROOT
            entry.destination.hasRoute(ProfileGraph::class) -> ProfileFlowStackEntryKind.PROFILE_GRAPH
            entry.destination.hasRoute(UserProfileRoute::class) -> ProfileFlowStackEntryKind.USER_PROFILE
            else -> ProfileFlowStackEntryKind.OTHER
        }
        ProfileFlowStackEntry(
            id = entry.id,
            kind = kind,
            targetUserId = if (kind == ProfileFlowStackEntryKind.USER_PROFILE) {
                // Only user-profile entries carry a target id; a failed decode leaves it null, so
                // that entry can never match.
                runCatching {
                    val route = entry.toRoute<UserProfileRoute>()
                    route.userId.trim()
                }.getOrNull()
            } else {
                null
            }
        )
    }
    // Only entries below the last entry carrying the root id are searched. Example: with stack [A
    // ProfileGraph, B UserProfile, R root] and origin MY_TAB, take(2) gives [A, B] and the result
    // is A.
    val flowRootIndex = stackEntries.indexOfLast { it.id == flowRootEntryId }
    val returnEntryId = if (flowRootIndex >= 0) {
        val previousEntries = stackEntries.take(flowRootIndex)
        when (origin) {
            ProfileFlowOrigin.MY_TAB -> previousEntries.lastOrNull {
                it.kind == ProfileFlowStackEntryKind.PROFILE_GRAPH
            }?.id
            ProfileFlowOrigin.FULLSCREEN_USER_PROFILE -> {
                val targetUserId = normalizedCurrentUserId.trim().takeIf { it.isNotEmpty() }
                if (targetUserId == null) {
                    null
                } else {
                    previousEntries.lastOrNull {
                        it.kind == ProfileFlowStackEntryKind.USER_PROFILE &&
                            it.targetUserId?.trim() == targetUserId
                    }?.id
                }
            }
        }
    } else {
        null
    }
    // Maps the chosen id back to the real back-stack entry; a null id matches none.
    return backStack.firstOrNull { it.id == returnEntryId }
}

@SuppressLint("RestrictedApi")
internal fun NavHostController.findEditProfileEntry(): ProfileFlowRoot? {
    // Takes the topmost edit-profile entry, returning null when there is none or its arguments
    // fail to decode.
    val entry = currentBackStack.value
        .asReversed()
        .firstOrNull { backStackEntry -> backStackEntry.destination.hasRoute(EditProfileRoute::class) }
        ?: return null
    return runCatching {
        val route = entry.toRoute<EditProfileRoute>()
        ProfileFlowRoot(entry.id, route.origin)
    }.getOrNull()
}

internal fun NavHostController.findAvatarEditEntry(): ProfileFlowRoot? {
    val entry = currentBackStack.value
        .asReversed()
        .firstOrNull { backStackEntry -> backStackEntry.destination.hasRoute(AvatarAndCoverEditRoute::class) }
    val avatarRoot = entry
        ?.let { backStackEntry ->
            runCatching {
                val route = backStackEntry.toRoute<AvatarAndCoverEditRoute>()
                ProfileFlowRoot(backStackEntry.id, route.origin)
            }.getOrNull()
        }
    // If there is no avatar entry, or its arguments fail to decode, the edit-profile root is used
    // instead.
    return avatarRoot ?: findEditProfileEntry()
}

@SuppressLint("RestrictedApi")
internal fun NavHostController.resolveQrScannerAction(
    target: QrScannerIdentityTarget
): QrScannerIdentityNavigationAction {
    // dropLast(1) leaves out the current top entry, so only the entries beneath it are classified.
    val stackEntries = currentBackStack.value.dropLast(1).map { entry ->
        when {
            entry.destination.hasRoute(ProfileGraph::class) -> QrScannerIdentityStackEntryKind.ProfileGraph
            entry.destination.hasRoute(QrScannerRoute::class) -> QrScannerIdentityStackEntryKind.Scanner
            entry.destination.hasRoute(TaraIdentityCardRoute::class) -> QrScannerIdentityStackEntryKind.Identity
            else -> QrScannerIdentityStackEntryKind.Other
        }
    }
    // Nearest earlier entry that is not the profile graph itself
    val previousKind = stackEntries
        .asReversed()
        .firstOrNull { it != QrScannerIdentityStackEntryKind.ProfileGraph }
    // Returns PopPrevious when the nearest entry below the top, ignoring profile graph entries,
    // already matches the target. Example: [ProfileGraph, Scanner, Identity, top] with target
    // Identity gives previousKind Identity, so PopPrevious.
    return when (target) {
        QrScannerIdentityTarget.Scanner -> {
            if (previousKind == QrScannerIdentityStackEntryKind.Scanner) {
                QrScannerIdentityNavigationAction.PopPrevious
            } else {
                QrScannerIdentityNavigationAction.NavigateScanner
            }
        }
        QrScannerIdentityTarget.Identity -> {
            if (previousKind == QrScannerIdentityStackEntryKind.Identity) {
                QrScannerIdentityNavigationAction.PopPrevious
            } else {
                QrScannerIdentityNavigationAction.NavigateIdentity
            }
        }
    }
}
