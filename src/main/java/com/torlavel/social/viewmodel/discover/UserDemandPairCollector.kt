package com.torlavel.social.viewmodel.discover

import app.social.model.UserDemand
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the feed's content source paired with the demand seed of the feed entry for [userId], if any.
 */
internal class UserDemandPairCollector(
  private val downstream: FlowCollector<Pair<DiscoverContentSource?, UserDemand?>>,
  private val userId: String,
) : FlowCollector<UserFeedsState> {
    suspend override fun emit(value: UserFeedsState) {
      // The seed is null when no feed entry has this user id; the first matching entry wins if ids
      // repeat.
      downstream.emit(
        value.contentSource to value.userFeeds
            .firstOrNull { candidate ->
              candidate.userProfile.userID == userId
            }?.userDemandSeed,
      )
    }
}
