/*
 * A click handler bound to one image: each call sends an image-removed event carrying that image
 * to the onboarding view model.
 */
package com.torlavel.social.ui.screens.onboarding

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import app.social.model.ImageSource

private class RemoveImageLambda(
    private val viewModel: OnboardingViewModel,
    private val image: ImageSource,
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(
            OnBoardingEvent.OnMoreInfoImageRemoved(image)
        )
    }
}
