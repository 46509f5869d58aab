/*
 * Room access to the demand_feeds table: live queries emit feed rows with their details, single
 * statements insert or delete rows, and refreshFeeds and upsertFeeds each rewrite the table in one
 * transaction. Both rewrite paths first read the stored row of each feed's owner and pass the
 * incoming row through withMergedRisk, so a cached risk disposition carries over only while the
 * demand snapshot is unchanged.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.DemandFeedEntity
import com.torlavel.social.data.local.entities.DemandFeedWithDetails
import com.torlavel.social.model.foundation.RiskDispositionHelper
import kotlinx.coroutines.flow.Flow

@Dao
interface DemandFeedDao {

    /**
     * A row whose expireTime equals currentTimeSec already counts as expired, the same boundary
     * clearExpired deletes on, and rows come oldest insertTime first.
     */
    @Transaction
    @Query(
        "SELECT * FROM demand_feeds " +
            "WHERE expireTime > :currentTimeSec " +
            "ORDER BY insertTime ASC"
    )
    fun getActiveFeedsFlow(currentTimeSec: Long): Flow<List<DemandFeedWithDetails>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(feed: DemandFeedEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(feeds: List<DemandFeedEntity>)

    @Query("DELETE FROM demand_feeds WHERE cardId = :cardId")
    suspend fun deleteByCardId(cardId: String)

    @Query("DELETE FROM demand_feeds WHERE ownerUserId = :userId")
    suspend fun deleteByUserId(userId: String)

    @Query("DELETE FROM demand_feeds")
    suspend fun clearAll()

    @Query("DELETE FROM demand_feeds WHERE expireTime <= :currentTimeSec")
    suspend fun clearExpired(currentTimeSec: Long)

    @Transaction
    @Query("SELECT * FROM demand_feeds ORDER BY insertTime ASC")
    fun observeAllFeeds(): Flow<List<DemandFeedWithDetails>>

    /**
     * If an owner has several rows, LIMIT 1 returns one of them in no set order, and the merge
     * steps use whichever row comes back.
     */
    @Query("SELECT * FROM demand_feeds WHERE ownerUserId = :ownerUserId LIMIT 1")
    suspend fun getByOwnerUserId(ownerUserId: String): DemandFeedEntity?

    @Query("SELECT * FROM demand_feeds WHERE cardId = :cardId LIMIT 1")
    suspend fun getByCardId(cardId: String): DemandFeedEntity?

    @Query("DELETE FROM demand_feeds WHERE ownerUserId != :keepUserId")
    suspend fun deleteExceptUserId(keepUserId: String)

    @Transaction
    suspend fun refreshFeeds(
        feeds: List<DemandFeedEntity>,
        keepUserId: String?
    ) {
        // Merging runs before any delete so the stored rows can still be read, and feeds sharing a
        // cardId collapse to the last one in the list.
        val mergedFeeds = feeds.associateBy(
            keySelector = { it.cardId },
            valueTransform = { feed ->
                val existing = getByOwnerUserId(feed.ownerUserId)
                feed.withMergedRisk(existing)
            }
        )
        // With a keep user, that user's stored row stays as it is and incoming feeds it owns are
        // dropped, while every other owner's rows are replaced by the incoming ones.
        if (!keepUserId.isNullOrEmpty()) {
            deleteExceptUserId(keepUserId)
            val remainingFeeds = feeds.filter { it.ownerUserId != keepUserId }
                .map { feed -> mergedFeeds.getValue(feed.cardId) }
            if (remainingFeeds.isNotEmpty()) {
                insertAll(remainingFeeds)
            }
        } else {
            // A null or empty keepUserId wipes the table, so an empty feeds list leaves it empty.
            clearAll()
            if (mergedFeeds.isNotEmpty()) {
                insertAll(mergedFeeds.values.toList())
            }
        }
    }

    @Transaction
    suspend fun upsertFeeds(
        feeds: List<DemandFeedEntity>
    ) {
        feeds.forEach { feed ->
            val existing = getByOwnerUserId(feed.ownerUserId)
            val mergedFeed = feed.withMergedRisk(existing)
            // Deleting all of the owner's rows before inserting leaves it one row from this call,
            // and a later feed for the same owner in the list merges against and replaces the
            // earlier one.
            deleteByUserId(feed.ownerUserId)
            insert(mergedFeed)
        }
    }

    @Query("UPDATE demand_feeds SET draftMessage = :draftMessage WHERE cardId = :cardId")
    suspend fun updateDraftMessage(cardId: String, draftMessage: String)

    // The stored risk disposition only counts when it belongs to the same demand snapshot.
    private fun DemandFeedEntity.withMergedRisk(existing: DemandFeedEntity?): DemandFeedEntity {
        // When the stored and incoming snapshot ids differ, currentValue is null and only the
        // incoming raw value reaches resolveDispositionValue.
        val existingRisk = existing?.takeIf { it.cachedDemandSnapshotId == cachedDemandSnapshotId }
        return copy(
            cachedDemandRiskDisposition = RiskDispositionHelper.resolveDispositionValue(
                currentValue = existingRisk?.cachedDemandRiskDisposition,
                rawValue = cachedDemandRiskDisposition
            )
        )
    }

    @Query(
        "DELETE FROM demand_feeds " +
            "WHERE expireTime <= :currentTimeSec AND cardId != :keepCardId"
    )
    /**
     * With a null keepCardId, cardId != NULL is never true in SQL, so nothing is deleted.
     */
    suspend fun clearExpiredExceptCard(currentTimeSec: Long, keepCardId: String?)
}
