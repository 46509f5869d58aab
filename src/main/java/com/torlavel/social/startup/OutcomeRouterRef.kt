/*
 * Exposes the onboarding step's router lookup as a suspend call returning Any?.
 */
package com.torlavel.social.startup

import com.torlavel.social.utils.OnboardingNextStep

private class OutcomeRouterRef(
    private val step: OnboardingNextStep,
) {
    suspend operator fun invoke(): Any? {
        return step.getOnboardingRouter()
    }
}
