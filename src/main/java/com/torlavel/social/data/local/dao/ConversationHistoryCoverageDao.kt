/*
 * Stores per-session segments of message seq ranges, each with inclusive lower and upper bounds.
 * Callers read, upsert, and delete them by id, by session, or all at once.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torlavel.social.data.local.entities.ConversationHistoryCoverageSegmentEntity

@Dao
interface ConversationHistoryCoverageDao {
    /**
     * Ascending lower bound lets callers walk the ranges in order.
     */
    @Query("SELECT * FROM conversation_history_coverage_segments WHERE sessionId = :sessionId ORDER BY lowerInclusiveSeq ASC")
    suspend fun getSegments(sessionId: String): List<ConversationHistoryCoverageSegmentEntity>

    /**
     * When several segments hold seq, the narrowest wins: for seq 50, a segment from 40 to 60
     * beats one from 0 to 100.
     */
    @Query(
        """
        SELECT * FROM conversation_history_coverage_segments
        WHERE sessionId = :sessionId AND lowerInclusiveSeq <= :seq AND upperInclusiveSeq >= :seq
        ORDER BY (upperInclusiveSeq - lowerInclusiveSeq) ASC
        LIMIT 1
        """
    )
    suspend fun getSegmentContaining(sessionId: String, seq: Long): ConversationHistoryCoverageSegmentEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSegment(segment: ConversationHistoryCoverageSegmentEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSegments(segments: List<ConversationHistoryCoverageSegmentEntity>)

    @Query("DELETE FROM conversation_history_coverage_segments WHERE segmentId IN (:segmentIds)")
    suspend fun deleteSegmentsByIds(segmentIds: List<String>)

    @Query("DELETE FROM conversation_history_coverage_segments WHERE sessionId = :sessionId")
    suspend fun deleteSegments(sessionId: String)

    @Query("DELETE FROM conversation_history_coverage_segments")
    suspend fun deleteAllSegments()
}
