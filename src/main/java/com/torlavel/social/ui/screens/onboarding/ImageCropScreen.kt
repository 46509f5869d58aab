/*
 * Shows the onboarding crop step for the image the user picked, reading the selected URI from
 * OnboardingViewModel state. With a URI it shows CropView, whose callbacks report the cropped
 * result to the view model and leave this screen; without one it shows a centred error message on
 * the black background.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.torlavel.social.ui.screens.profile.CropView
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

@Composable
fun ImageCropScreen(
    navController: NavController,
    viewModel: OnboardingViewModel
) {

    // collectAsState recomposes on every new state, so a URI set or cleared later switches between
    // the cropper and the error text.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        modifier = Modifier.requireDescription("page:image-crop"),
        containerColor = Color.Black
    ) { innerPadding ->

        uiState.selectedUri?.let {
            // Cropping and cancelling both dismiss the keyboard and go back to the avatar step,
            // but only a successful crop reports OnAvatarCropped to the view model.
            CropView(
                modifier = Modifier.padding(innerPadding),
                uri = it,
                onCropped = { uri ->
                    viewModel.onEvent(
                        OnBoardingEvent.OnAvatarCropped(uri)
                    )
                    navController.navigateBack(hideKeyboard = true)
                },
                onCancel = {
                    navController.navigateBack(hideKeyboard = true)
                }
            )
        } ?: Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Shown only while selectedUri is null; this branch offers no crop or cancel action of
            // its own.
            Text("图片加载出错！")
        }
    }
}
