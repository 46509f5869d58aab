/*
 * Shows the edit profile screen with an EditProfileViewModel stored in the back stack entry that
 * the profile flow returns to, not in this entry, so the view model's state outlives the screen.
 * It finds that entry from the route origin and the current user id. Until both exist, it shows a
 * loading indicator instead of the screen.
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
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.EditProfileScreen
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class EditProfileDestination(
    private val navController: NavHostController,
    private val mainUiState: State<MainUiState>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val route: EditProfileRoute = entry.toRoute()
        val origin = route.origin
        val currentUserId = mainUiState.value.currentUserId
        val entryId = entry.id
        // Null, empty and blank ids all become "", for example "  " gives "", which skips the
        // lookup and leads to loading.
        val normalizedUserId = currentUserId?.trim().orEmpty()
        val returnEntry = if (normalizedUserId.isEmpty()) {
            null
        } else {
            // Repeats the lookup only when the entry, origin, user id or entry id changes.
            remember(entry, origin, normalizedUserId, entryId) {
                navController.findProfileFlowReturnEntry(
                    origin = origin,
                    currentUserId = normalizedUserId,
                    flowRootEntryId = entryId
                )
            }
        }
        // The view model is scoped to the entry the profile flow returns to.
        val viewModel = returnEntry?.let { flowEntry ->
            when (origin) {
                // Other origins add a key, made of the self profile cache key plus :edit-profile,
                // so each user id gets its own instance in that entry's store.
                ProfileFlowOrigin.MY_TAB -> hiltViewModel<EditProfileViewModel>(flowEntry)
                else -> hiltViewModel<EditProfileViewModel>(
                    key = "${
                        ProfileCacheKeys.buildProfileCacheKey(
                            mode = ProfileDestinationMode.Self,
                            currentUserId = normalizedUserId,
                            targetUserId = normalizedUserId
                        )
                    }:edit-profile",
                    viewModelStoreOwner = flowEntry
                )
            }
        }
        // Null means there was no usable user id or no return entry was found.
        if (viewModel == null) {
            CommonLoading()
        } else {
            EditProfileScreen(navController, viewModel, route.origin)
        }
    }
}
