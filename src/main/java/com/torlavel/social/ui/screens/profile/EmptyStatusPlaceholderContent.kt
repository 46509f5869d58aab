/*
 * Shows the empty-moments placeholder by passing the nav controller and this config's
 * status-update platform to the shared placeholder composable.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/** 空动态占位。 */
@Composable
internal fun ProfileEntryConfig.EmptyStatusPlaceholderContent(navController: NavController) {
    emptyStatusPlaceholder(
        navController = navController,
        userPlatform = updateStatusPlatform
    )
}
