/*
 * Holds four immutable variants, each carrying the data for one kind of inbox action change, so a
 * when over them can be exhaustive.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationHomeAction

internal sealed interface ConversationInboxActionMutation {
    data class ApplyLocalAction(
        val action: ConversationHomeAction,
        val actionId: String,
    ) : ConversationInboxActionMutation

    /**
     * The candidate is nullable, so a response can arrive with no projection.
     */
    data class ApplyCurrentActionResponse(
        val itemId: String,
        val actionId: String,
        val revision: Long,
        val candidate: ConversationInboxActionProjection?,
    ) : ConversationInboxActionMutation

    /**
     * The eligibility flag defaults to false, so callers must opt in.
     */
    data class MergeHomeRefresh(
        val candidate: ConversationInboxActionProjection,
        val refreshStart: ConversationRefreshActionSnapshot,
        val sameSequenceConfirmationEligible: Boolean = false,
    ) : ConversationInboxActionMutation

    data class MergeInboxChanged(
        val candidate: ConversationInboxActionProjection,
    ) : ConversationInboxActionMutation
}
