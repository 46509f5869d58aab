/*
 * Builds a callback that opens the profile editor and tags the route with this entry config's flow
 * origin.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.EditProfileRoute

internal fun ProfileEntryConfig.EditProfileNavigationOne(navController: NavController): () -> Unit = {
    navController.navigate(EditProfileRoute(origin = profileFlowOrigin))
}
