/*
 * Renders the profile home destination inside a PerformancePageProvider and scopes its
 * ReferralViewModel to the ProfileGraph back stack entry instead of the current destination. The
 * class holds the nav controller and padding, and each call to invoke receives the destination's
 * entry. invoke looks up the graph entry and shows myProfileScreen only when that lookup succeeds.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.screens.profile.myProfileScreen
import com.torlavel.social.viewmodel.profile.ReferralViewModel

class ProfileFadeContent(
    private val navController: NavHostController,
    private val innerPadding: PaddingValues
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The ME_HOME tag and the destination entry go to the performance provider, which wraps
        // the profile content.
        PerformancePageProvider(
            entry = backStackEntry,
            page = PerformancePage.ME_HOME,
            content = {
                // The profile graph entry may be missing from the back stack.
                val myProfileEntry = remember(backStackEntry) {
                    // getBackStackEntry throws when no ProfileGraph entry is on the back stack, so
                    // the failure is turned into null. Keying remember on backStackEntry keeps the
                    // lookup from running again on every recomposition.
                    try {
                        navController.getBackStackEntry<ProfileGraph>()
                    } catch (e: Exception) {
                        null
                    }
                }
                val referralViewModel = myProfileEntry?.let { hiltViewModel<ReferralViewModel>(it) }
                if (referralViewModel != null) {
                    myProfileScreen(
                        navController = navController,
                        innerPadding = innerPadding,
                        referralViewModel = referralViewModel,
                        backStackEntry = backStackEntry,
                    )
                }
            }
        )
    }
}
