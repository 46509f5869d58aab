/*
 * Shows the social contact screen using the EditProfileViewModel that belongs to an edit-profile
 * flow on the back stack. The edit profile entry supplies the origin and entry id, and these,
 * together with the trimmed current user id, locate the entry the flow returns to. That return
 * entry then owns the view model, so this screen shares its state. Any missing piece leaves the
 * view model null and shows loading instead.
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
import com.torlavel.social.ui.navigation.findEditProfileEntry
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.ui.screens.profile.SocialContactScreen
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class MainAppMainApp20Lambda17Lambda11(
    private val navController: NavHostController,
    private val mainUiStateDelegate: State<MainUiState>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val editProfileEntry = navController.findEditProfileEntry()
        val viewModel = editProfileEntry?.let { targetEntry ->
            val origin = targetEntry.origin
            // Trimming turns a whitespace-only id into empty. An empty id is treated like a
            // missing one.
            val userId = mainUiStateDelegate.value.currentUserId?.trim().orEmpty()
            if (userId.isEmpty()) null else {
                // The lookup is remembered per entry, origin, user and target entry id, so it
                // reruns only when one of them changes. If no return entry is found, the let
                // yields null.
                val viewModelStoreOwner = remember(
                    entry,
                    origin,
                    userId,
                    targetEntry.entryId
                ) {
                    navController.findProfileFlowReturnEntry(origin, userId, targetEntry.entryId)
                } ?: return@let null
                // The MY_TAB origin takes the owner's default key. Any other origin uses the Self
                // cache key for the user, with the user id as both ids, suffixed with
                // ":edit-profile". For example, user "u1" gets the Self key for ("u1", "u1") plus
                // that suffix.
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
            SocialContactScreen(navController = navController, viewModel = viewModel)
        }
    }

}
