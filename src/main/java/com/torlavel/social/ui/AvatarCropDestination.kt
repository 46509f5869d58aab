/*
 * Composable destination for avatar cropping that gets its EditProfileViewModel from the
 * profile-flow return entry rather than from its own entry. It first finds the avatar-edit entry
 * on the back stack and uses that entry's origin and entry id to locate the return entry. It then
 * requests the view model there, with a per-user key outside the own tab. If any of these steps
 * yields nothing, a loading indicator is shown. Otherwise the EditProfileRoute entry, if present,
 * is decoded and handed to the crop screen as its parent route.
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
import com.torlavel.social.ui.navigation.EditProfileRoute
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.findAvatarEditEntry
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.profile.AvatarCropScreen
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class AvatarCropDestination(
    private val navController: NavHostController,
    private val mainUiStateDelegate: State<MainUiState>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // When no avatar-edit entry is on the back stack, the view model stays null and only the
        // loading indicator appears.
        val avatarEditOwner = navController.findAvatarEditEntry()
        val editProfileViewModel: EditProfileViewModel? = avatarEditOwner?.let { owner ->
            val origin = owner.origin
            val currentUserId = mainUiStateDelegate.value.currentUserId
            // The entry id comes from the avatar-edit owner, not from this crop entry, so the
            // return-entry search starts from the owner.
            val entryId = owner.entryId
            val userId = currentUserId?.trim() ?: ""
            if (userId.isEmpty()) {
                null
            } else {
                val returnEntry = remember(backStackEntry, origin, userId, entryId) {
                    navController.findProfileFlowReturnEntry(origin, userId, entryId)
                }
                returnEntry?.let { entry ->
                    if (origin == ProfileFlowOrigin.MY_TAB) {
                        hiltViewModel<EditProfileViewModel>(entry)
                    } else {
                        // Outside the own tab the view model is stored under a per-user key.
                        hiltViewModel<EditProfileViewModel>(
                            entry,
                            ProfileCacheKeys.buildProfileCacheKey(ProfileDestinationMode.Self, userId, userId) + ":edit-profile",
                        )
                    }
                }
            }
        }
        if (editProfileViewModel == null) {
            CommonLoading()
        } else {
            // getBackStackEntry throws when no EditProfileRoute entry is on the back stack.
            // runCatching turns that, and any decoding failure below, into a null parentRoute,
            // which the screen receives unchanged.
            val parentEntry = runCatching { navController.getBackStackEntry<EditProfileRoute>() }.getOrNull()
            val parentRoute = parentEntry?.let { entry ->
                runCatching { entry.toRoute<EditProfileRoute>() }.getOrNull()
            }
            AvatarCropScreen(
                navController = navController,
                viewModel = editProfileViewModel,
                parentRoute = parentRoute,
            )
        }
    }
}
