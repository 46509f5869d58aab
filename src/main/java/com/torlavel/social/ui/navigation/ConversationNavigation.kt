/*
 * Decides whether leaving a conversation should return to the profile screen it came from, and if
 * so pops back there, handing an optional snapshot string to that screen's saved state. The object
 * passes its arguments unchanged to the NavController extensions. popBackToProfile runs
 * isProfileReturn first, then pops, then stores the snapshot.
 */
package com.torlavel.social.ui.navigation

import androidx.navigation.NavController
import com.torlavel.social.model.PartialChatPlatform
import logging.AppLogger
import android.util.Log

/**
 * Saved-state key on the previous back stack entry that holds the returned snapshot.
 */
const val KEY_RETURNED_SHARED_DEMAND_SNAPSHOT = "returned_shared_demand_snapshot"

fun NavController.isProfileReturn(
    isSelfOpen: Boolean,
    destinationId: Int?,
    sourceUserId: String?,
    userId: String,
): Boolean {
    // A self-opened screen never counts as a profile return.
    if (isSelfOpen) return false
    val profileId = PartialChatPlatform.USER_PROFILE.value
    // All three must hold: the destination is the profile, the user ids match, and there is an
    // entry to pop to.
    return destinationId == profileId && userId == sourceUserId && previousBackStackEntry != null
}

fun NavController.popBackToProfile(
    isSelfOpen: Boolean,
    destinationId: Int?,
    sourceUserId: String?,
    userId: String,
    returnedSnapshot: String?,
): Boolean {
    if (!isProfileReturn(isSelfOpen, destinationId, sourceUserId, userId)) return false
    // Captured before popping, because after the pop this entry is no longer the previous one.
    val previousEntry = previousBackStackEntry ?: return false
    val popped = popBackStack()
    if (!popped) return false
    // A null or blank snapshot is not stored, but the pop has already happened and true is still
    // returned.
    returnedSnapshot?.takeIf(String::isNotBlank)?.let { snapshot ->
        previousEntry.savedStateHandle[KEY_RETURNED_SHARED_DEMAND_SNAPSHOT] = snapshot
    }
    val hasTask = !returnedSnapshot.isNullOrBlank()
    AppLogger.log(
        "ConversationNavigation",
        "source_profile_return hasTask=$hasTask",
        priority = Log.INFO,
    )
    return true
}

/** The conversation screen's entry to the profile-return helpers above. */
object ConversationNavigation {
    /**
     * fullScreen is passed as isSelfOpen and sourceContextType as destinationId.
     */
    fun isProfileReturn(
        navController: NavController,
        fullScreen: Boolean,
        sourceContextType: Int?,
        settingsTargetUserId: String?,
        userId: String,
    ): Boolean = navController.isProfileReturn(fullScreen, sourceContextType, settingsTargetUserId, userId)

    fun popBackToProfile(
        navController: NavController,
        fullScreen: Boolean,
        sourceContextType: Int?,
        settingsTargetUserId: String?,
        userId: String,
        demandSnapshotId: String?,
    ): Boolean = navController.popBackToProfile(fullScreen, sourceContextType, settingsTargetUserId, userId, demandSnapshotId)
}
