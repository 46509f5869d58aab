/*
 * Shows the gender selection screen, which edits through the same EditProfileViewModel as the edit
 * profile screen. It first finds the edit profile entry on the back stack and takes its origin and
 * entry id. It then resolves the flow's return entry with the current user id and asks for the
 * view model with the same owner and key that the edit profile destination uses, so both screens
 * share one instance. If the edit profile entry, a usable user id or the return entry is missing,
 * it shows loading.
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
import com.torlavel.social.ui.navigation.GenderSelectionRoute
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.findEditProfileEntry
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.GenderSelectionScreen
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.viewmodel.profile.EditProfileViewModel

internal class GenderSelectionDestination(
    private val navController: NavHostController,
    private val mainUiState: State<MainUiState>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val route: GenderSelectionRoute = entry.toRoute()
        // Null when no edit profile screen is on the back stack, which leads straight to loading.
        val editProfileEntry = navController.findEditProfileEntry()
        // Shares the edit profile view model of the running profile flow.
        val viewModel = editProfileEntry?.let { flowEntry ->
            val origin = flowEntry.origin
            val currentUserId = mainUiState.value.currentUserId
            val entryId = flowEntry.entryId
            // Blank or null ids become "" and skip the lookup.
            val normalizedUserId = currentUserId?.trim().orEmpty()
            val returnEntry = if (normalizedUserId.isEmpty()) {
                null
            } else {
                // Keyed on this screen's entry and on the flow root's origin and entry id, so the
                // lookup reruns if any of them or the user id changes.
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
                    // The owner and key must match the edit profile destination's choice, or a
                    // separate, empty instance would be created.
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
            GenderSelectionScreen(navController, route.currentGender, viewModel)
        }
    }
}
