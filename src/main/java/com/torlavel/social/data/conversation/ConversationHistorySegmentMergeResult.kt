/*
 * The merged segment list, plus the ids of segments to delete.
 */
package com.torlavel.social.data.conversation

data class ConversationHistorySegmentMergeResult(
    val segments: List<CoverageSegment>,
    val deletedSegmentIds: Set<String>,
)
