/*
 * Wraps the view model's progress-bar animation as a suspendable job to run.
 */
package com.torlavel.social.viewmodel.onboarding

class ProgressAnimationJob(private val viewModel: OnboardingViewModel) {
    suspend fun run() {
        viewModel.animateProgressBar()
    }
}
