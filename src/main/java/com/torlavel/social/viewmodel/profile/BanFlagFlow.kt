/*
 * Maps each nullable profile from the source to a Boolean ban flag by collecting it through a new
 * BanFlagCollector bound to the view model.
 */
package com.torlavel.social.viewmodel.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.social.model.UserProfile

public class BanFlagFlow(
    private val source: Flow<UserProfile?>,
    private val model: UserProfileViewModel
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BanFlagCollector(collector, model))
    }
}
