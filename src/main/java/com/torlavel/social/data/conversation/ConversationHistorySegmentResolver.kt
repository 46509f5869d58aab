/*
 * Merges a newly loaded range of history into one session's list of covered sequence ranges. Every
 * stored range that overlaps the candidate, or is listed as proven connected, is folded into a
 * single range. The caller gets back the sorted list and the IDs that no longer exist.
 */
package com.torlavel.social.data.conversation

internal class ConversationHistorySegmentResolver {
    /**
     * Both bounds are inclusive, so [1,5] and [5,9] overlap at 5, while [1,4] and [5,9] only touch
     * and stay separate.
     */
    private fun CoverageSegment.overlaps(other: CoverageSegment): Boolean {
        return lowerInclusiveSeq <= other.upperInclusiveSeq &&
            other.lowerInclusiveSeq <= upperInclusiveSeq
    }

    /**
     * 约束：
     * 1. 重叠才合并；
     * 2. provenConnectedSegmentIds 中的 segment 直接视为相连并合并；
     * 3. 仅相邻（seq 接触）不合并。
     */
    fun merge(
        existing: List<CoverageSegment>,
        candidate: CoverageSegment,
        request: ConversationHistoryPageRequestContext,
        provenConnectedSegmentIds: Set<String> = emptySet()
    ): ConversationHistorySegmentMergeResult {
        require(candidate.sessionId == request.sessionId)
        // Segments of other sessions are left out of the returned list, not just ignored.
        val scoped = existing.filter { it.sessionId == request.sessionId }
        val connected = scoped.filter { segment ->
            segment.segmentId in provenConnectedSegmentIds ||
                segment.overlaps(candidate)
        }
        if (connected.isEmpty()) {
            return ConversationHistorySegmentMergeResult(
                (scoped + candidate).sortedBy(CoverageSegment::lowerInclusiveSeq),
                emptySet()
            )
        }

        // The first connected segment keeps its ID and other fields. For example, [1,5] and [8,12]
        // with candidate [4,9] become [1,12] under the first segment's ID.
        val primary = connected.first()
        val merged = connected + candidate
        val mergedSegment = primary.copy(
            lowerInclusiveSeq = merged.minOf(CoverageSegment::lowerInclusiveSeq),
            upperInclusiveSeq = merged.maxOf(CoverageSegment::upperInclusiveSeq),
            reachesHistoryStart = merged.any(CoverageSegment::reachesHistoryStart)
        )
        val connectedIds = connected.mapTo(linkedSetOf(), CoverageSegment::segmentId)
        val removedIds = connectedIds.filterTo(linkedSetOf()) { it != primary.segmentId }
        // The candidate is reported as removed unless it shares the primary's ID, because it is
        // absorbed rather than stored.
        if (candidate.segmentId != primary.segmentId) removedIds += candidate.segmentId
        val remaining = scoped.filterNot { it.segmentId in connectedIds }
        return ConversationHistorySegmentMergeResult(
            (remaining + mergedSegment).sortedBy(CoverageSegment::lowerInclusiveSeq),
            removedIds
        )
    }
}
