/*
 * Persists the given onboarding step's value when run is awaited.
 */
package com.torlavel.social.viewmodel.onboarding

import com.android.basiclib.utils.AppContextHolder
import com.torlavel.social.utils.saveBoardingGuideStep

class StepSaveJob2(private val step: OnBoardingStep) {
    suspend fun run() {
        // The step is fixed at construction; each call saves it again.
        saveBoardingGuideStep(AppContextHolder.getContext(), step.value)
    }
}
