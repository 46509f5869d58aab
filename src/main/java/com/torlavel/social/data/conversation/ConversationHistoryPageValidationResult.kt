/*
 * The outcome of checking one history page. It is either the accepted page with its derived order,
 * coverage range and anchor findings, or the single reason it was rejected.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage

sealed interface ConversationHistoryPageValidationResult {
    data class Valid(
        val normalizedMessages: List<ConversationMessage>,
        val segmentCandidate: CoverageSegment?,
        val rawOrder: ConversationHistoryRawOrder,
        val anchorObservation: ConversationHistoryAnchorObservation,
    ) : ConversationHistoryPageValidationResult

    data class Invalid(val reason: Reason) : ConversationHistoryPageValidationResult

    /**
     * Each reason names the first check that failed, because the validator stops at the first
     * failure.
     */
    enum class Reason {
        InvalidRequest,
        SessionMismatch,
        InvalidMessageIdentity,
        InvalidSeq,
        DuplicateMessageId,
        DuplicateSeq,
        NonMonotonicSeq,
    }
}
