/*
 * Opens the image detail screen with the URL list serialized to JSON; if serialization yields
 * null, the tap does nothing. index becomes the initial page, and the second route argument is
 * passed as null.
 */
package com.torlavel.social.ui.screens.discover

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils

internal class OpenImageDetailAction(
    private val navController: NavController
) : (Int, List<String>) -> Unit {
    override fun invoke(index: Int, imageUrls: List<String>) {
        val urlsJson = GsonUtils.toJson(imageUrls) ?: return
        navController.navigate(
            ImageDetailRoute(
                imageListJson = urlsJson,
                null,
                initialPage = index
            )
        )
    }
}
