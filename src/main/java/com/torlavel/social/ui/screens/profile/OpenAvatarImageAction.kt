/*
 * Navigates to ImageDetailRoute showing only the profile's avatar, first encoding a one-element
 * URL list as JSON for the route argument.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import app.social.model.UserProfile

private class OpenAvatarImageAction(

    private val userProfile: UserProfile,

    private val navController: NavController

) : () -> Unit {

    override fun invoke() {

        val imagesJson = GsonUtils.toJson(

            listOf(userProfile.avatarUrl)

        )

        // A null encoding result skips navigation, so the click does nothing.
        if (imagesJson != null) {

            navController.navigate(

                ImageDetailRoute(imagesJson)

            )

        }

    }

}
