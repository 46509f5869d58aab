/*
 * Builds a callback that opens the avatar and cover editor in cover mode with this config's flow
 * origin, exactly as CoverEditNavigationOne does.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.AvatarAndCoverEditRoute

internal fun ProfileEntryConfig.CoverEditNavigationTwo(navController: NavController): () -> Unit = {
    navController.navigate(
        AvatarAndCoverEditRoute(
            type = EDIT_TYPE_COVER,
            origin = profileFlowOrigin
        )
    )
}
