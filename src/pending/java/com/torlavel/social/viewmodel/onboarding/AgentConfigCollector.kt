/*
 * Copies each emitted agent config's color and avatar into the onboarding UI state's theme and
 * character fields.
 */
package com.torlavel.social.viewmodel.onboarding

import app.social.model.AgentConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class AgentConfigCollector(private val viewModel: OnboardingViewModel) : FlowCollector<AgentConfig?> {
    override suspend fun emit(value: AgentConfig?) {
        // Null emissions leave the previous theme and image untouched.
        if (value != null) {
            viewModel._uiState.update { it.copy(themeColor = value.color, characterImage = value.avatarUrl) }
        }
    }
}
