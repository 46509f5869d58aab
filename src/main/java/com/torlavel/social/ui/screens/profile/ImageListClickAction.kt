/*
 * Builds an image-click callback that serializes the image list to JSON and opens the image detail
 * screen at the tapped index.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils

internal fun ImageListClickAction(navController: NavController): (index: Int, images: List<String>) -> Unit =
    { index, images ->
        GsonUtils.toJson(images)?.let { json ->
            navController.navigate(
                ImageDetailRoute(imageListJson = json, null, initialPage = index)
            )
        }
    }
