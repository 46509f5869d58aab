/*
 * Composable navigation destination for the avatar and cover editing screen. It decodes
 * AvatarAndCoverEditRoute from the back-stack entry, reads the current user id from the shared
 * main UI state, and looks up the profile-flow entry to return to. The EditProfileViewModel is
 * requested from that return entry rather than from this destination. While there is no user id or
 * no return entry, a loading indicator is shown instead of the screen.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.MainUiState
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.navigation.AvatarAndCoverEditRoute
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.profile.AvatarAndCoverEditScreen
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class AvatarAndCoverEditDestination(
    private val navController: NavHostController,
    private val mainUiStateDelegate: State<MainUiState>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val arguments = backStackEntry.toRoute<AvatarAndCoverEditRoute>()
        val origin = arguments.origin
        val currentUserId = mainUiStateDelegate.value.currentUserId
        val entryId = backStackEntry.id
        // A null id and a blank id both become empty, which leads to the loading path below.
        // Trimming also keeps surrounding whitespace out of the lookup and the cache key.
        val userId = currentUserId?.trim() ?: ""
        val editProfileViewModel: EditProfileViewModel? = if (userId.isEmpty()) {
            null
        } else {
            // Because this is keyed on the entry, origin, user id and entry id, the back-stack
            // search runs again only when one of these changes, not on every recomposition.
            val returnEntry = remember(backStackEntry, origin, userId, entryId) {
                navController.findProfileFlowReturnEntry(origin, userId, entryId)
            }
            returnEntry?.let {
                if (origin == ProfileFlowOrigin.MY_TAB) {
                    // With the return entry as owner and no explicit key, hiltViewModel returns
                    // the instance stored under the default key in that entry's store.
                    hiltViewModel<EditProfileViewModel>(it)
                } else {
                    // Outside the own tab the view model is stored under a per-user key.
                    hiltViewModel<EditProfileViewModel>(
                        it,
                        ProfileCacheKeys.buildProfileCacheKey(ProfileDestinationMode.Self, userId, userId) + ":edit-profile",
                    )
                }
            }
        }
        if (editProfileViewModel == null) {
            CommonLoading()
        } else {
            AvatarAndCoverEditScreen(
                navController = navController,
                viewModel = editProfileViewModel,
                type = arguments.type,
            )
        }
    }
}
