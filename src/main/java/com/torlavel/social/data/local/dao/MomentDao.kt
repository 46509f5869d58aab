/*
 * Keeps moments in a Room table where each row is looked up by momentId and grouped by contextId.
 * Bulk writes first read the stored rows with the same ids and then replace them, so that
 * RiskDispositionHelper can merge the stored and incoming risk values. Clearing a context first
 * moves any moment still referenced by moment_feed_cards into the retained context, then deletes
 * the rest and prunes retained moments that are no longer referenced. Like and DispatchTara
 * updates read the interactionStatus map, change it and write it back through insertMoment, so the
 * risk merge applies to them too.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.model.UserInteractionType
import com.torlavel.social.model.foundation.RiskDispositionHelper
import app.social.model.InteractionStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface MomentDao {

    /**
     * Pinned or heavier moments come first because rows sort by topWeight, and createTime only
     * breaks ties among equal weights.
     */
    @Query("SELECT * FROM moments WHERE contextId = :contextId ORDER BY topWeight DESC, createTime DESC")
    fun getMomentsForContext(contextId: String): Flow<List<MomentEntity>>

    @Query("SELECT * FROM moments WHERE contextId = :contextId ORDER BY createTime DESC")
    fun getMomentsOrderByTime(contextId: String): Flow<List<MomentEntity>>

    @Query("SELECT * FROM moments WHERE momentId = :momentId LIMIT 1")
    suspend fun findMomentById(momentId: String): MomentEntity?

    @Query("SELECT * FROM moments WHERE momentId = :momentId LIMIT 1")
    fun observeMomentById(momentId: String): Flow<MomentEntity?>

    @Query("SELECT * FROM moments WHERE momentId IN (:momentIds)")
    suspend fun findMomentsByIds(momentIds: List<String>): List<MomentEntity>

    @Query("SELECT * FROM moments WHERE momentId IN (:momentIds)")
    fun observeMomentsByIds(momentIds: List<String>): Flow<List<MomentEntity>>

    @Query("DELETE FROM moments WHERE momentId = :momentId")
    suspend fun deleteMomentById(momentId: String)

    @Query("DELETE FROM moments WHERE contextId = :contextId")
    suspend fun deleteMomentsByContextId(contextId: String)

    @Query("SELECT momentId FROM moments WHERE contextId = :contextId")
    suspend fun getMomentIdsForContext(contextId: String): List<String>

    /**
     * GLOB is case-sensitive and matches every contextId starting with moment_feed_, plus the
     * retained context; unlike clearMomentsByContextId, it deletes rows without checking
     * moment_feed_cards.
     */
    @Query("DELETE FROM moments WHERE contextId GLOB 'moment_feed_*' OR contextId = :retainedContextId")
    suspend fun clearMomentFeedOwnedMomentsForAiTest(
        retainedContextId: String = "__local_moment_feed_retained__"
    )

    /**
     * A conflicting row is replaced whole, so callers that need to keep stored values merge them
     * into the entity before calling this.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceMoments(moments: List<MomentEntity>)

    /**
     * Removes retained moments as well, with no check against moment_feed_cards.
     */
    @Query("DELETE FROM moments") suspend fun clearAllMoments()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceMoment(moment: MomentEntity)

    @Transaction
    suspend fun insertMoment(vararg moment: MomentEntity) {
        insertMoments(moment.toList())
    }

    @Transaction
    suspend fun insertMoments(moments: List<MomentEntity>) {
        if (moments.isEmpty()) return
        // One batched lookup finds the stored copies; ids with no stored row get null, and
        // withMergedRisk then works from the incoming value alone.
        val existingById = findMomentsByIds(moments.map { it.momentId }).associateBy { it.momentId }
        replaceMoments(
            moments.map { moment ->
                moment.withMergedRisk(existingById[moment.momentId])
            }
        )
    }

    @Transaction
    suspend fun replaceContextMomentsPreservingRisk(
        contextId: String,
        moments: List<MomentEntity>
    ) {
        // Stored rows must be read before the clear below, because clearing may delete them and
        // their risk values would be lost; the lookup is by id, so it also finds copies held under
        // other contexts.
        val existingById = findMomentsByIds(moments.map { it.momentId }).associateBy { it.momentId }
        val merged = moments.map { moment -> moment.withMergedRisk(existingById[moment.momentId]) }
        // The clear runs even for an empty list, so passing no moments empties the context;
        // feed-referenced moments are kept by moving them to the retained context.
        clearMomentsByContextId(contextId)
        if (merged.isEmpty()) return
        replaceMoments(merged)
    }

    @Transaction
    suspend fun upsertMomentsPreservingContext(moments: List<MomentEntity>) {
        if (moments.isEmpty()) return
        val existingById = findMomentsByIds(moments.map { it.momentId }).associateBy { it.momentId }
        replaceMoments(
            moments.map { moment ->
                val existing = existingById[moment.momentId]
                // The stored contextId wins over the incoming one: a moment stored under "A" and
                // sent with "B" stays under "A".
                moment.copy(
                    contextId = existing?.contextId ?: moment.contextId,
                    interactionStatus = moment.interactionStatus.preserveLocalDispatchTara(
                        existing = existing?.interactionStatus
                    ),
                    riskDisposition = RiskDispositionHelper.resolveDispositionValue(
                        existing?.riskDisposition,
                        moment.riskDisposition
                    )
                )
            }
        )
    }

    @Query("UPDATE moments SET status = :status WHERE momentId = :momentId")
    suspend fun updateMomentStatus(momentId: String, status: Int)

    @Transaction
    suspend fun updateLikeState(momentId: String, like: Boolean) {
        // Writes nothing if the moment is not stored.
        val existing = findMomentById(momentId) ?: return
        val type = UserInteractionType.Like.value
        val statusMap = existing.interactionStatus?.toMutableMap() ?: mutableMapOf()
        val currentState = statusMap[type]
        // The count moves by one without checking userInteracted, so a repeated like adds again;
        // an unlike at count 0 gives -1, which the maxOf below clamps to 0.
        val nextCount = if (like) (currentState?.count ?: 0) + 1 else (currentState?.count ?: 0) - 1
        statusMap[type] = InteractionStatus(
            interactionType = type,
            count = maxOf(0, nextCount),
            userInteracted = like
        )
        // The write goes through insertMoment, so the risk value is merged with the row it was
        // just read from.
        insertMoment(existing.copy(interactionStatus = statusMap))
    }

    @Transaction
    suspend fun markDispatchTaraSent(momentId: String) {
        val existing = findMomentById(momentId) ?: return
        val type = UserInteractionType.DispatchTara.value
        val statusMap = existing.interactionStatus?.toMutableMap() ?: mutableMapOf()
        val currentState = statusMap[type]
        // The count is at least 1 once a dispatch is marked sent, and an existing followMomentId
        // is carried over.
        statusMap[type] = InteractionStatus(
            interactionType = type,
            count = maxOf(1, currentState?.count ?: 0),
            userInteracted = true,
            followMomentId = currentState?.followMomentId
        )
        insertMoment(existing.copy(interactionStatus = statusMap))
    }

    // Moments still referenced by moment feed cards are moved to the retained context before the
    // context is cleared; retained moments no longer referenced are pruned afterwards.
    @Transaction
    suspend fun clearMomentsByContextId(contextId: String) {
        // The retained context is only pruned, never emptied, so moments still referenced by feed
        // cards survive.
        if (contextId == "__local_moment_feed_retained__") {
            pruneUnreferencedMomentsForContext("__local_moment_feed_retained__")
            return
        }
        // The move has to happen before the delete; in the other order, referenced moments would
        // be deleted along with the rest.
        moveMomentFeedReferencedMomentsToContext(
            contextId = contextId,
            retainedContextId = "__local_moment_feed_retained__"
        )
        deleteMomentsByContextId(contextId)
        pruneUnreferencedMomentsForContext("__local_moment_feed_retained__")
    }

    @Query("UPDATE moments SET contextId = :retainedContextId WHERE contextId = :contextId AND momentId IN (SELECT DISTINCT momentId FROM moment_feed_cards)")
    suspend fun moveMomentFeedReferencedMomentsToContext(contextId: String, retainedContextId: String)

    @Query("DELETE FROM moments WHERE contextId = :retainedContextId AND momentId NOT IN (SELECT DISTINCT momentId FROM moment_feed_cards)")
    suspend fun pruneUnreferencedMomentsForContext(retainedContextId: String)

    suspend fun pruneUnreferencedMomentFeedRetainedMoments() {
        pruneUnreferencedMomentsForContext("__local_moment_feed_retained__")
    }

    private fun MomentEntity.withMergedRisk(existing: MomentEntity?): MomentEntity =
        copy(
            riskDisposition = RiskDispositionHelper.resolveDispositionValue(
                existing?.riskDisposition,
                riskDisposition
            )
        )

    /**
     * Keeps a locally sent DispatchTara entry when a server refresh leaves it out.
     */
    private fun Map<Int, InteractionStatus>?.preserveLocalDispatchTara(
        existing: Map<Int, InteractionStatus>?,
    ): Map<Int, InteractionStatus>? {
        val dispatchType = UserInteractionType.DispatchTara.value
        val existingDispatch = existing?.get(dispatchType)
        // If the stored entry is missing or not marked as interacted, the incoming map is returned
        // as it is, even when it is null.
        if (existingDispatch?.userInteracted != true) return this
        // An incoming DispatchTara entry takes precedence over the stored one.
        if (this?.containsKey(dispatchType) == true) return this
        // For example, an incoming {Like} with a stored, interacted DispatchTara gives {Like,
        // DispatchTara}; a null incoming map gives a map holding only that DispatchTara entry.
        return (this ?: mutableMapOf()).toMutableMap().also { merged ->
            merged[dispatchType] = existingDispatch
        }
    }

}
