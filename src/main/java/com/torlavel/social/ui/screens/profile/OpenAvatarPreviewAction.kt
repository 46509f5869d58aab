/*
 * Navigates to ImageDetailRoute with the avatar URL wrapped in a one-element list and encoded as
 * JSON. If encoding returns null, navigation is skipped without any feedback.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import app.social.model.UserProfile

private class OpenAvatarPreviewAction(

    private val userProfile: UserProfile,

    private val navController: NavController

) : () -> Unit {

    override fun invoke() {

        GsonUtils.toJson(listOf(userProfile.avatarUrl))?.let { imagesJson ->

            navController.navigate(
                ImageDetailRoute(imageListJson = imagesJson)
            )

        }

    }

}
