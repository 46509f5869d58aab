/*
 * Opens the image detail screen at a given position. It maps the current more-info images to
 * strings, serialises that list to JSON with Gson, then navigates with the JSON, a null second
 * argument and the index.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import app.social.model.ImageSource

private class OpenImageDetailLambda(
    private val uiState: OnboardingUiState,
    private val navController: NavController,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        val placeholderListJson =
            GsonUtils.toJson(
                uiState.moreInfoImages.map {
                    // Preset images give their origUrl and local ones their URI string, so the
                    // list keeps the order and length of moreInfoImages and the index still points
                    // at the tapped image.
                    when (it) {
                        is ImageSource.Preset -> it.origUrl
                        is ImageSource.Local -> it.uri.toString()
                    }
                },
            )
        // If toJson returns null, no navigation happens.
        placeholderListJson?.let { json: String ->
            navController.navigate(
                ImageDetailRoute(json, null, index)
            )
        }
    }
}
