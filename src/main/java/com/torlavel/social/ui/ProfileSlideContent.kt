/*
 * Renders the user-profile navigation destination. It decodes the UserProfileRoute from the back
 * stack entry's arguments and compares the route's user id with the signed-in id from MainUiState
 * to choose Self, Guest or Loading mode. It logs that choice, then shows one of three things: a
 * centered loading indicator, the signed-in user's own profile, or another user's profile inside a
 * performance-tracking page provider. For a guest profile, the view model lives in the entry's
 * store under a cache key built from both user ids.
 */
package com.torlavel.social.ui

import logging.AppLogger
import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.serialization.decodeArguments
import com.torlavel.social.MainUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.profile.ProfileCacheKeys
import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import com.torlavel.social.ui.screens.profile.UserProfileScreen
import com.torlavel.social.viewmodel.profile.UserProfileViewModel
import android.util.Log

@Composable
internal fun AnimatedContentScope.ProfileSlideContent(
    entry: NavBackStackEntry,
    mainUiState: State<MainUiState>,
    navController: NavHostController,
    innerPadding: PaddingValues,
    socialMainViewModel: SocialMainViewModel
) {
    // A missing bundle becomes an empty one so decoding always has input, and the type map from
    // the destination's declared arguments tells decodeArguments which NavType reads each value.
    val navArgs = entry.arguments ?: Bundle()
    val navTypeMap = entry.destination.arguments.mapValues { it.value.type }
    val route = UserProfileRoute.serializer().decodeArguments(navArgs, navTypeMap)
    val currentUserId = mainUiState.value.currentUserId
    // Both ids are trimmed and null becomes an empty string, so a route id of "u1 " still matches
    // a current id of "u1" and yields Self.
    val targetUserId = route.userId?.trim() ?: ""
    val currentUserIdNormalized = currentUserId?.trim() ?: ""
    // Loading is chosen whenever either id is blank; for example, a route with an id but a
    // signed-in user not yet known (null) stays in Loading until MainUiState supplies the id.
    val profileMode = when {
        targetUserId.isNotEmpty() && currentUserIdNormalized.isNotEmpty() ->
            if (targetUserId == currentUserIdNormalized) ProfileDestinationMode.Self else ProfileDestinationMode.Guest
        else -> ProfileDestinationMode.Loading
    }
    // Only booleans describing whether each id exists are passed to the log call, not the ids
    // themselves.
    val targetUserIdPresent = !route.userId.isNullOrBlank()
    val currentUserIdPresent = currentUserId != null && currentUserId.isBlank().not()
    // Keying the effect on the entry and these three values reruns the log only when one of them
    // changes, not on every recomposition.
    LaunchedEffect(
        entry,
        profileMode,
        targetUserIdPresent,
        currentUserIdPresent,
        block = { logProfileDestination(profileMode, targetUserIdPresent, currentUserIdPresent) }
    )
    when (profileMode) {
        ProfileDestinationMode.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) { CommonLoading() }
        }
        // The own profile is tracked as ME_HOME, and MyProfileContent returns a composable that is
        // invoked immediately.
        ProfileDestinationMode.Self -> {
            PerformancePageProvider(
                entry = entry,
                page = PerformancePage.ME_HOME,
                content = {
                    MyProfileContent(profileMode, route, entry, navController, innerPadding)()
                }
            )
        }
        ProfileDestinationMode.Guest -> {
            // Guest mode already requires a non-blank current id; this check also smart-casts
            // currentUserId to non-null for the cache-key call below.
            if (currentUserId == null) {
                AppLogger.log("MainApp", "guest profile skipped because current account is unavailable", level = Log.WARN)
            } else {
                // The key includes both viewer and target ids, and the ":user-profile" suffix
                // separates this view model's key from others derived from the same base.
                PerformancePageProvider(
                    entry = entry,
                    page = PerformancePage.FRIEND_PROFILE,
                    content = {
                        val baseProfileKey = ProfileCacheKeys.buildProfileCacheKey(profileMode, currentUserId, route.userId)
                        val userProfileCacheKey = "$baseProfileKey:user-profile"
                        val userProfileViewModel: UserProfileViewModel
                        // Back stack entries get a performance-tracking factory; any other owner uses Hilt's default
                        val currentOwner = entry as? NavBackStackEntry
                        if (currentOwner == null) {
                            userProfileViewModel = hiltViewModel(
                                viewModelStoreOwner = entry,
                                key = userProfileCacheKey
                            )
                        } else {
                            val context = LocalContext.current
                            // remember keeps one factory per entry and context instead of
                            // rebuilding it on each recomposition; it wraps the Hilt factory with
                            // the entry id for performance tracking.
                            val defaultFactory = remember(currentOwner, context) {
                                PerformancePageViewModelFactory(
                                    currentOwner.id,
                                    HiltViewModelFactory(context, currentOwner)
                                )
                            }
                            // The entry's default creation extras are passed so the created view
                            // model receives the entry's arguments and saved state.
                            val defaultCreationExtras = currentOwner.defaultViewModelCreationExtras
                            userProfileViewModel = viewModel(
                                modelClass = UserProfileViewModel::class,
                                viewModelStoreOwner = currentOwner,
                                key = userProfileCacheKey,
                                factory = defaultFactory,
                                extras = defaultCreationExtras
                            )
                        }
                        UserProfileScreen(navController, entry, socialMainViewModel, userProfileViewModel)
                    }
                )
            }
        }
        else -> {
        }
    }
}
