package com.torlavel.social.ui.screens.discover

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.toJson

private class OpenImageDetailAction(
    private val navController: NavController
) : (Int, List<String>) -> Unit {
    /**
     * If the URLs cannot be serialized to JSON, nothing happens and no navigation occurs.
     */
    override fun invoke(index: Int, imageUrls: List<String>) {
        val urlsJson = imageUrls.toJson() ?: return
        navController.navigate(
            ImageDetailRoute(
                imageUrlsJson = urlsJson,
                null,
                selectedIndex = index
            )
        )
    }
}
