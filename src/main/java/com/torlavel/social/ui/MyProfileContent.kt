/*
 * Composes the user's own profile screen for a profile route. It derives a cache key from the mode
 * and user id, then gets the profile and referral view models scoped to the back-stack entry. It
 * passes both to myProfileScreen with a fullscreen entry config. Each recomposition uses the same
 * constructor values, so the keyed view models resolve to the same instances for as long as the
 * entry's store lives.
 */
package com.torlavel.social.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.ui.screens.profile.ProfileEntryConfig
import com.torlavel.social.ui.screens.profile.myProfileScreen
import com.torlavel.social.viewmodel.profile.MyProfileViewModel
import com.torlavel.social.viewmodel.profile.ReferralViewModel

class MyProfileContent(
    private val mode: ProfileDestinationMode,
    private val args: UserProfileRoute,
    private val backStackEntry: androidx.navigation.NavBackStackEntry,
    private val navController: NavHostController,
    private val innerPadding: PaddingValues
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Both user ids come from args.userId, so the key varies only with the mode and that one
        // id.
        val profileCacheKey = ProfileCacheKeys.buildProfileCacheKey(
            mode = mode,
            currentUserId = args.userId,
            targetUserId = args.userId
        )

        val routingProfileHost = backStackEntry as? androidx.navigation.NavBackStackEntry
        val profileViewModel: MyProfileViewModel =
            if (routingProfileHost == null) {
                androidx.hilt.navigation.compose.hiltViewModel(
                    viewModelStoreOwner = backStackEntry,
                    key = "$profileCacheKey:my-profile"
                )
            } else {
                // Navigation entries get a remembered factory bound to the entry id
                val context = androidx.compose.ui.platform.LocalContext.current
                val key = "$profileCacheKey:my-profile"
                // The factory is remembered per entry and context, so recomposition reuses one
                // factory. It carries the entry id and a Hilt factory bound to that entry.
                val factory =
                    androidx.compose.runtime.remember(routingProfileHost, context) {
                        com.torlavel.social.performance.PerformancePageViewModelFactory(
                            routingProfileHost.id,
                            androidx.hilt.navigation.HiltViewModelFactory(context, routingProfileHost)
                        )
                    }
                // The suffixed key keeps this instance apart from the referral model in the same
                // store. A later call with an equal key returns the existing instance instead of
                // creating a new one.
                androidx.lifecycle.viewmodel.compose.viewModel(
                    modelClass = MyProfileViewModel::class,
                    viewModelStoreOwner = routingProfileHost,
                    key = key,
                    factory = factory,
                    extras = routingProfileHost.defaultViewModelCreationExtras
                )
            }

        // This model is also scoped to the entry, so it is cleared when the entry leaves the back
        // stack.
        val referralViewModel: ReferralViewModel = androidx.hilt.navigation.compose.hiltViewModel(
            viewModelStoreOwner = backStackEntry,
            key = "$profileCacheKey:referral"
        )

        myProfileScreen(
            navController = navController,
            backStackEntry = backStackEntry,
            innerPadding = innerPadding,
            profileViewModel = profileViewModel,
            referralViewModel = referralViewModel,
            entryConfig = ProfileEntryConfig.FullscreenProfileConfig(args)
        )
    }
}
