/*
 * Shows the cover crop screen backed by the EditProfileViewModel of an avatar-edit flow already on
 * the back stack. It finds the avatar edit entry, reads the current user id, and looks up the
 * entry the profile flow returns to, which serves as the view-model store owner. The crop screen
 * therefore works on the view model held by that entry rather than a fresh one. If any of the
 * three is missing, a loading indicator is shown instead.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.MainUiState
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.findAvatarEditEntry
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.profile.CoverCropScreen
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class MainAppMainApp20Lambda17Lambda10(
    private val navController: NavHostController,
    private val mainUiStateDelegate: State<MainUiState>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val editProfileEntry = navController.findAvatarEditEntry()
        val viewModel = editProfileEntry?.let { targetEntry ->
            val origin = targetEntry.origin
            // A null or whitespace-only id trims to empty and leaves viewModel null, which shows
            // the loading indicator.
            val userId = mainUiStateDelegate.value.currentUserId?.trim().orEmpty()
            if (userId.isEmpty()) null else {
                // The return-entry lookup is cached per destination entry, origin, user and target
                // entry id. A missing return entry exits the let with null.
                val viewModelStoreOwner = remember(
                    entry,
                    origin,
                    userId,
                    targetEntry.entryId
                ) {
                    navController.findProfileFlowReturnEntry(origin, userId, targetEntry.entryId)
                } ?: return@let null
                // MY_TAB uses the owner's default view-model key. Other origins add a key: for
                // user "u1", it is the cache key for (Self, "u1", "u1") followed by
                // ":edit-profile". This keeps the view model apart from other instances stored on
                // the same owner.
                if (origin == ProfileFlowOrigin.MY_TAB) {
                    hiltViewModel<EditProfileViewModel>(viewModelStoreOwner)
                } else {
                    val sessionKey =
                        ProfileCacheKeys.buildProfileCacheKey(ProfileDestinationMode.Self, userId, userId) + ":edit-profile"
                    hiltViewModel<EditProfileViewModel>(viewModelStoreOwner, sessionKey)
                }
            }
        }
        if (viewModel == null) {
            CommonLoading()
        } else {
            CoverCropScreen(navController = navController, viewModel = viewModel)
        }
    }

}
