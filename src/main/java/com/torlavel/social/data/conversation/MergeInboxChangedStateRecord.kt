/*
 * Passes an inbox-changed event's inbox and a given state to the DAO merge and returns the DAO's
 * merge result unchanged.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.dao.ConversationInboxChangedStateMergeResult
import com.torlavel.social.model.conversation.ConversationInboxState

internal suspend fun ConversationRepository.mergeInboxChangedStateRecord(
    event: ConversationNoticeEvent.InboxChanged,
    state: ConversationInboxState
): ConversationInboxChangedStateMergeResult {
    // The event's time, not the current clock, is passed as the update timestamp.
    return conversationDao.mergeInboxChangedState(
        inbox = event.inbox,
        state = state,
        updatedAtMs = event.eventTimeMs
    )
}
