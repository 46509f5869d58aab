/*
 * Opens the profile for a resolved search user. A current result with a non-empty userId sets the
 * leaving flag, then hands launchProfile's function a callback that either navigates or, if the
 * result went stale, clears the flag again.
 */
package com.torlavel.social.ui.screens.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.search.SearchResolvedUser
import com.torlavel.social.viewmodel.search.SearchTaraViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SearchTaraFlowCollector(
    private val viewModel: SearchTaraViewModel,
    private val isLeavingPage: MutableState<Boolean>,
    private val launchProfile: State<(() -> Unit) -> Unit>,
    private val navController: NavController,
) : FlowCollector<SearchResolvedUser> {
    override suspend fun emit(value: SearchResolvedUser) {
        // Stale results and ones with an empty userId are dropped before isLeavingPage is touched.
        if (!viewModel.isCurrentResolution(value) || value.userId.isEmpty()) return
        isLeavingPage.value = true
        // The launcher is read from State when each value arrives, so the most recent function set
        // is the one used.
        launchProfile.value {
            // The resolution may have changed while the launch was pending.
            if (viewModel.isCurrentResolution(value)) {
                navController.navigateWithDefaultDelay(UserProfileRoute(userId = value.userId))
            } else {
                isLeavingPage.value = false
            }
        }
    }
}
