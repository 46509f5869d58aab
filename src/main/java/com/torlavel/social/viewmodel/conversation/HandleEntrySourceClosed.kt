/*
 * When a conversation opened from an entry source closes, stores the typed text as that source's
 * demand-feed draft.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.SocialRepository

private suspend fun handleEntrySourceClosed(
    repository: SocialRepository,
    sourceContext: ConversationEntrySourceContext,
    draftMessage: String
) {
    repository.updateDemandFeedDraftMessage(sourceContext.id, draftMessage)
}
