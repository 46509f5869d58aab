/*
 * Checks a fetched history page against the request that produced it and, if every check passes,
 * derives what a caller needs to merge it. The checks run in a fixed order and the first failure
 * returns Invalid, so each later step may assume the earlier ones held. The seq unwrapping and the
 * strict ordering test both depend on this.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.conversation.ConversationHistoryPageValidationResult.Reason
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationMessagePageDirection

class ConversationHistoryPageValidator {
    fun validate(
        request: ConversationHistoryPageRequestContext,
        page: ConversationMessagePage,
    ): ConversationHistoryPageValidationResult {
        if (request.sessionId.isBlank() || request.limit <= 0) return invalid(Reason.InvalidRequest)
        // Only the message side is trimmed, so a request sessionId with surrounding spaces fails
        // every non-empty page.
        if (page.messages.any { it.sessionId.trim() != request.sessionId }) return invalid(Reason.SessionMismatch)
        if (page.messages.any { it.msgId.isBlank() }) return invalid(Reason.InvalidMessageIdentity)

        val msgIds = page.messages.map { it.msgId }
        if (msgIds.distinct().size != msgIds.size) return invalid(Reason.DuplicateMessageId)

        val rawSeqs = page.messages.map { it.seq }
        // A seq must be positive, so [3, 0] is rejected here and never reaches the ordering check.
        if (rawSeqs.any { it == null || it <= 0L }) return invalid(Reason.InvalidSeq)
        // This cannot throw because nulls were rejected above; it only narrows Long? to Long.
        val seqs = rawSeqs.map { it ?: throw IllegalArgumentException("Required value was null.") }
        if (seqs.distinct().size != seqs.size) return invalid(Reason.DuplicateSeq)

        // Order is judged on the page as received, and duplicates are already excluded. For
        // example, [9, 7, 4] is StrictDescending and [4, 9, 7] is rejected.
        val rawOrder = when {
            seqs.isEmpty() -> ConversationHistoryRawOrder.Empty
            seqs.size == 1 -> ConversationHistoryRawOrder.Singleton
            seqs.zipWithNext().all { (current, next) -> current < next } -> ConversationHistoryRawOrder.StrictAscending
            seqs.zipWithNext().all { (current, next) -> current > next } -> ConversationHistoryRawOrder.StrictDescending
            else -> return invalid(Reason.NonMonotonicSeq)
        }

        // Collects the indexes of messages whose seq matches the anchor, and whose msgId also
        // matches when one is given. Without an anchorSeq the list is empty.
        val anchorIndexes = request.anchorSeq?.let { anchorSeq ->
            page.messages.withIndex()
                .filter { (_, message) ->
                    message.seq == anchorSeq && (request.anchorMessageId == null || message.msgId == request.anchorMessageId)
                }
                .map { it.index }
        }.orEmpty()

        // Messages come back sorted newest-first by seq whatever the raw order. The segment spans
        // the min to max seq, so [9, 7, 4] gives 4..9. It reaches history start only on a backward
        // page with no more messages. rawIndex is set only when exactly one message matches the
        // anchor.
        return ConversationHistoryPageValidationResult.Valid(
            normalizedMessages = page.messages.sortedByDescending { requireNotNull(it.seq) },
            segmentCandidate = seqs.takeIf(List<Long>::isNotEmpty)?.let { rawSeq ->
                CoverageSegment(
                    segmentId = CANDIDATE_SEGMENT_ID,
                    sessionId = request.sessionId,
                    lowerInclusiveSeq = rawSeq.min(),
                    upperInclusiveSeq = rawSeq.max(),
                    reachesHistoryStart = request.direction == ConversationMessagePageDirection.Backward && !page.hasMore,
                )
            },
            rawOrder = rawOrder,
            anchorObservation = ConversationHistoryAnchorObservation(
                isPresent = anchorIndexes.isNotEmpty(),
                count = anchorIndexes.size,
                rawIndex = anchorIndexes.singleOrNull(),
            ),
        )
    }

    private fun invalid(reason: Reason) = ConversationHistoryPageValidationResult.Invalid(reason)

    private companion object {
        const val CANDIDATE_SEGMENT_ID = "candidate"
    }
}
