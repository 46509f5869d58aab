/*
 * Opens ImageDetailRoute on a caller-supplied list of image URLs, encoded as JSON, together with a
 * starting index. A null encoding result skips navigation.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils

private class OpenImageListAction(

    private val navController: NavController

) : (Int, List<String>) -> Unit {

    override fun invoke(index: Int, imageUrls: List<String>) {

        val imagesJson = GsonUtils.toJson(imageUrls)

        if (imagesJson != null) {

            // Positional arguments: the second is null, and the index is passed through unchanged,
            // with no range check here.
            navController.navigate(
                ImageDetailRoute(
                    imagesJson,
                    null,
                    index
                )
            )

        }

    }

}
