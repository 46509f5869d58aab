/*
 * Shows the info edit screen for the field type named in the route, editing through the
 * EditProfileViewModel of the running profile flow. It finds the edit profile entry on the back
 * stack and resolves that flow's return entry from its origin, its entry id and the current user
 * id. It then requests the view model with the same owner and key that the edit profile
 * destination uses, so all flow screens share one instance. A missing edit profile entry, a blank
 * user id or a missing return entry shows loading.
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
import com.torlavel.social.ui.navigation.InfoEditRoute
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.findEditProfileEntry
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.InfoEditScreen
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class InfoEditDestination(
    private val navController: NavHostController,
    private val mainUiState: State<MainUiState>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val route: InfoEditRoute = entry.toRoute()
        // Null when no edit profile screen is on the back stack.
        val editProfileEntry = navController.findEditProfileEntry()
        // Shares the edit profile view model of the running profile flow.
        val viewModel = editProfileEntry?.let { flowEntry ->
            val origin = flowEntry.origin
            val currentUserId = mainUiState.value.currentUserId
            val entryId = flowEntry.entryId
            // For example, null or "  " becomes "", which skips the lookup.
            val normalizedUserId = currentUserId?.trim().orEmpty()
            val returnEntry = if (normalizedUserId.isEmpty()) {
                null
            } else {
                // Reruns only when this entry, the flow's origin, the user id or the flow root's
                // entry id changes.
                remember(entry, origin, normalizedUserId, entryId) {
                    navController.findProfileFlowReturnEntry(
                        origin = origin,
                        currentUserId = normalizedUserId,
                        flowRootEntryId = entryId
                    )
                }
            }
            returnEntry?.let { returnFlowEntry ->
                when (origin) {
                    // MY_TAB uses the return entry's default instance; other origins use the self
                    // cache key plus :edit-profile, matching the edit profile destination.
                    ProfileFlowOrigin.MY_TAB -> hiltViewModel<EditProfileViewModel>(returnFlowEntry)
                    else -> hiltViewModel<EditProfileViewModel>(
                        key = "${
                            ProfileCacheKeys.buildProfileCacheKey(
                                mode = ProfileDestinationMode.Self,
                                currentUserId = normalizedUserId,
                                targetUserId = normalizedUserId
                            )
                        }:edit-profile",
                        viewModelStoreOwner = returnFlowEntry
                    )
                }
            }
        }
        if (viewModel == null) {
            CommonLoading()
        } else {
            InfoEditScreen(navController, route.type, viewModel)
        }
    }
}
