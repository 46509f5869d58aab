/*
 * Opens the avatar and cover edit screen on invocation, always with the cover edit type and the
 * profile flow origin taken from the entry config.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController

import com.torlavel.social.ui.navigation.AvatarAndCoverEditRoute

internal class AvatarCoverEditAction(
    private val navController: NavController,
    private val container: ProfileEntryConfig
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            AvatarAndCoverEditRoute(
                type = EDIT_TYPE_COVER,
                origin = container.profileFlowOrigin
            )
        )
    }
}
