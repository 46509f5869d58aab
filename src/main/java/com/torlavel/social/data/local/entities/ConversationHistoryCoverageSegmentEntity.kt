/*
 * Maps coverage segments between the Room table and the domain CoverageSegment, copying all five
 * fields one to one in both directions so a round trip changes nothing. Segments can be looked up
 * by session alone through one index, or by session with both seq bounds through the other.
 */
package com.torlavel.social.data.local.entities

import com.torlavel.social.data.conversation.CoverageSegment
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A run of message seqs of one session that is known to be stored locally without gaps;
 * [reachesHistoryStart] marks a run that goes back to the first message of the session.
 */
@Entity(
    tableName = "conversation_history_coverage_segments",
    indices = [
        Index("sessionId"),
        Index("sessionId", "lowerInclusiveSeq", "upperInclusiveSeq")
    ]
)
data class ConversationHistoryCoverageSegmentEntity(
    @PrimaryKey val segmentId: String,
    val sessionId: String,
    val lowerInclusiveSeq: Long,
    val upperInclusiveSeq: Long,
    val reachesHistoryStart: Boolean
)

/**
 * The domain mapper and the entity mapper must list the same fields. A field added to one type but
 * not to both mappers is lost on every round trip.
 */
fun ConversationHistoryCoverageSegmentEntity.toDomain(): CoverageSegment = CoverageSegment(
    segmentId = segmentId,
    sessionId = sessionId,
    lowerInclusiveSeq = lowerInclusiveSeq,
    upperInclusiveSeq = upperInclusiveSeq,
    reachesHistoryStart = reachesHistoryStart,
)

fun CoverageSegment.toEntity(): ConversationHistoryCoverageSegmentEntity = ConversationHistoryCoverageSegmentEntity(
    segmentId = segmentId,
    sessionId = sessionId,
    lowerInclusiveSeq = lowerInclusiveSeq,
    upperInclusiveSeq = upperInclusiveSeq,
    reachesHistoryStart = reachesHistoryStart,
)
