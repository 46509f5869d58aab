/*
 * Shows the profile's background image through ImageDetailRoute, passing it as a JSON list holding
 * one URL.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import app.social.model.UserProfile

private class OpenBackgroundAction(

    private val userProfile: UserProfile,

    private val navController: NavController

) : () -> Unit {

    override fun invoke() {

        // A profile without a background URL makes the click a no-op, and a null JSON result below
        // does the same.
        val backgroundUrl = userProfile.backgroundUrl ?: return

        GsonUtils.toJson(listOf(backgroundUrl))?.let { imagesJson ->

            navController.navigate(
                ImageDetailRoute(imageListJson = imagesJson)
            )

        }

    }

}
