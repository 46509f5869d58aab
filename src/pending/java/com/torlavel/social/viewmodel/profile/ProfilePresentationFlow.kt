/*
 * Adapts a nullable-profile stream into UserProfileRiskPresentation values by collecting the
 * source through a ProfilePresentationCollector created with the view model on every collect call.
 */
package com.torlavel.social.viewmodel.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.social.model.UserProfile

public class ProfilePresentationFlow(
    private val source: Flow<UserProfile?>,
    private val model: UserProfileViewModel
) : Flow<UserProfileRiskPresentation> {
    override suspend fun collect(collector: FlowCollector<UserProfileRiskPresentation>) {
        source.collect(ProfilePresentationCollector(collector, model))
    }
}
