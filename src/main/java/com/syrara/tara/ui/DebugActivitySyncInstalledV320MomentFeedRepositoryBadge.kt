/*
 * Returns the red-dot value from the first UI state the moment feed emits for the given filter.
 */
package com.syrara.tara.ui

import com.torlavel.social.model.MomentFeedFilter
import kotlinx.coroutines.flow.first

suspend fun syncInstalledV320MomentFeedRepositoryBadge(activity: DebugActivity, feedFilter: MomentFeedFilter) =
    activity.socialRepository.observeMomentFeedUiState(feedFilter).first().redDot
