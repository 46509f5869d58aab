/*
 * Decides whether profile-screen coroutines may run, from an optional target user id in the
 * navigation route and the signed-in user id. The factory reads both from SavedStateHandle and
 * UserManager and turns blank values into null. launchIfAllowed checks allowsExecution before it
 * launches anything.
 */
package com.torlavel.social.account

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.android.basiclib.auth.UserManager
import com.torlavel.social.ui.navigation.UserProfileRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProfileAccountSession(
    val fullscreenTargetUserId: String?,
    private val currentUserId: String?
) {
    // In fullscreen mode work is only allowed while the signed-in user is the profile's target user.
    fun allowsExecution(checkFullscreen: Boolean): Boolean {
        if (!checkFullscreen) {
            return true
        }
        // For example, target "42" with current "42" gives true, but current null gives false,
        // since "42" != null.
        return if (isFullscreen) fullscreenTargetUserId == currentUserId else true
    }

    fun launchIfAllowed(
        scope: CoroutineScope,
        checkFullscreen: Boolean,
        block: suspend () -> Unit
    ): Job? {
        // When blocked, nothing is launched and callers get null instead of a Job.
        if (!allowsExecution(checkFullscreen)) {
            return null
        }
        return scope.launch {
            block()
        }
    }

    val isFullscreen: Boolean
        get() = fullscreenTargetUserId != null

    companion object {
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProfileAccountSession {
            // If route decoding throws, or the id is blank after trimming, the session is not
            // fullscreen.
            val routeUserId = runCatching {
                savedStateHandle
                    .toRoute<UserProfileRoute>()
                    .userId
                    .trim()
            }
                .getOrNull()
                ?.takeIf { it.isNotEmpty() }
            // A blank signed-in id becomes null, so it never matches a fullscreen target.
            val currentUserId = UserManager.getUserId()
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
            return ProfileAccountSession(
                fullscreenTargetUserId = routeUserId,
                currentUserId = currentUserId
            )
        }
    }
}
