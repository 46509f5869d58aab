package com.torlavel.social.viewmodel.onboarding

import app.social.model.ImageSource

/**
 * The guide preset the server offers for the more-info step: its text and its images.
 */
data class OnboardingPreset(
    val text: String,
    val images: List<ImageSource>,
) {
    // A preset with neither text nor images has nothing to apply.
    val hasContent: Boolean
        get() = text.isNotBlank() || images.isNotEmpty()
}
