/*
 * Shows the identity editor for a back-stack entry, giving it the shared nav controller and the
 * current identity read from the entry's typed route.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.EditIdentityRoute
import com.torlavel.social.ui.screens.profile.EditIdentityScreen

class EditIdentityDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // toRoute decodes the entry's arguments into EditIdentityRoute, so this entry must come
        // from a destination built with that route type.
        val route = entry.toRoute<EditIdentityRoute>()
        EditIdentityScreen(
            navController = navController,
            currentIdentity = route.currentIdentity
        )
    }
}
