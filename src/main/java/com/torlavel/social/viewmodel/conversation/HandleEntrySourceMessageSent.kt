/*
 * After a message is sent from an entry source, reports a demand-feed send behavior for that
 * source and then removes its feed item locally.
 */
package com.torlavel.social.viewmodel.conversation

import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.data.SocialRepository

private suspend fun handleEntrySourceMessageSent(
    repository: SocialRepository,
    sourceContext: ConversationEntrySourceContext
) {
    repository.reportBehavior(
        behaviorType = BehaviorType.DemandFeedSend.value,
        entryType = EntryType.DemandFeed.value,
        entryIds = listOf(sourceContext.id)
    )
    // Runs only after the behavior report call returns.
    repository.removeDemandFeedLocally(sourceContext.id)
}
