/*
 * Copies each emitted user's ID, nickname and avatar URL into the onboarding UI state.
 */
package com.torlavel.social.viewmodel.onboarding

import app.social.model.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class UserProfileCollector(private val viewModel: OnboardingViewModel) : FlowCollector<User?> {
    override suspend fun emit(value: User?) {
        // Null users are skipped, so earlier profile fields stay in place.
        if (value != null) {
            viewModel._uiState.update {
                it.copy(id = value.userID, nickname = value.nickName, avatarUrl = value.avatarUrl)
            }
        }
    }
}
