/*
 * Shows the referral screen for the signed-in user. It shares a ReferralViewModel with the
 * profile-flow entry that findProfileFlowReturnEntry picks for the route's origin. invoke decodes
 * ReferralRoute, trims the current user id from mainUiState and resolves the owner entry. It shows
 * CommonLoading until both a user id and an owner entry exist.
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
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.ReferralRoute
import com.torlavel.social.ui.navigation.findProfileFlowReturnEntry
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.myReferralScreen
import com.torlavel.social.viewmodel.profile.ReferralViewModel

class ReferralEntryContent(
    private val navController: NavHostController,
    private val mainUiState: State<MainUiState>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // toRoute decodes the type-safe route arguments stored in this entry, including the origin
        // of the profile flow.
        val route = backStackEntry.toRoute<ReferralRoute>()
        val profileOrigin = route.origin
        // Reading the State's value during composition subscribes this content, so it recomposes
        // when the current user id changes.
        val currentUserId = mainUiState.value.currentUserId
        val backStackEntryId = backStackEntry.id
        // A null id and an id of only whitespace, such as "  ", both become empty and count as
        // having no user.
        val ownerUserId = currentUserId?.trim().orEmpty()
        // Without a current user there is no owner entry to scope the view model to.
        val viewModel = if (ownerUserId.isEmpty()) {
            null
        } else {
            // The lookup runs again only when the entry, origin, owner id or entry id changes.
            val myProfileEntry = remember(backStackEntry, profileOrigin, ownerUserId, backStackEntryId) {
                navController.findProfileFlowReturnEntry(profileOrigin, ownerUserId, backStackEntryId)
            }
            myProfileEntry?.let { entry ->
                if (profileOrigin == ProfileFlowOrigin.MY_TAB) {
                    hiltViewModel<ReferralViewModel>(viewModelStoreOwner = entry)
                } else {
                    hiltViewModel<ReferralViewModel>(
                        viewModelStoreOwner = entry,
                        key = ProfileCacheKeys.buildProfileCacheKey(
                            mode = ProfileDestinationMode.Self,
                            currentUserId = ownerUserId,
                            targetUserId = ownerUserId,
                        ) + ":referral",
                    )
                }
            }
        }
        // Null covers both a missing user id and a missing owner entry.
        if (viewModel == null) {
            CommonLoading()
        } else {
            myReferralScreen(
                navController = navController,
                referralViewModel = viewModel,
            )
        }
    }
}
