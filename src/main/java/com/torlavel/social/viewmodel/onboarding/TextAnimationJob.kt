/*
 * Wraps the view model's loading-text animation as a suspendable job to run.
 */
package com.torlavel.social.viewmodel.onboarding

class TextAnimationJob(private val viewModel: OnboardingViewModel) {
    suspend fun run() {
        viewModel.animateLoadingText()
    }
}
