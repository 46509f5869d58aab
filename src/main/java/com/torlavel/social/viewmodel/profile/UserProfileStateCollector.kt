/*
 * Maps each emitted profile and the viewer context to a risk presentation and passes it on.
 */
package com.torlavel.social.viewmodel.profile

import app.social.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector

internal class UserProfileStateCollector<T>(
    private val collector: FlowCollector<UserProfileRiskPresentation>,
    private val viewModel: UserProfileViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A non-UserProfile value throws ClassCastException.
        val state = buildProfileState(value as UserProfile, viewModel.viewerContext)
        collector.emit(state)
    }
}
