/*
 * Mirrors each emitted skill card into the onboarding UI state.
 */
package com.torlavel.social.viewmodel.onboarding

import app.social.model.SkillCard
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SkillCardCollector(private val viewModel: OnboardingViewModel) : FlowCollector<SkillCard?> {
    override suspend fun emit(value: SkillCard?) {
        // Unlike the null checks in the other collectors, null is stored here too, clearing any
        // earlier card.
        viewModel._uiState.update { it.copy(card = value) }
    }
}
