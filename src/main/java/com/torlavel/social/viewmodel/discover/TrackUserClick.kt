/*
 * Reports a click on one user to the community behaviour tracker, sending the id as a
 * single-element entry list.
 */
package com.torlavel.social.viewmodel.discover

import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.android.cs_service.track.TrackManager

private fun trackUserClick(userId: String) {
    TrackManager.trackCommunityBehavior(
        behaviorType = BehaviorType.Click.value,
        entryType = EntryType.User.value,
        entryIdList = listOf(userId)
    )
}
