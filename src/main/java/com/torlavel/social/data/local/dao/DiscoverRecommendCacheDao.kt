/*
 * Room access to the discover recommendation cache, kept per owner as one snapshot row plus item
 * rows ordered by position. readSnapshot and replaceSnapshot read or rewrite both tables inside
 * one transaction, while single items can be removed or marked as unable to auto-connect.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.DiscoverRecommendItemEntity
import com.torlavel.social.data.local.entities.DiscoverRecommendSnapshotEntity

@Dao
interface DiscoverRecommendCacheDao {

    @Query("SELECT * FROM discover_recommend_snapshots WHERE ownerUserId = :ownerUserId LIMIT 1")
    suspend fun getSnapshot(ownerUserId: String): DiscoverRecommendSnapshotEntity?

    @Query(
        "SELECT * FROM discover_recommend_items " +
            "WHERE ownerUserId = :ownerUserId " +
            "ORDER BY position ASC"
    )
    suspend fun getOrderedItems(ownerUserId: String): List<DiscoverRecommendItemEntity>

    /**
     * Returns null when the owner has no snapshot row, even if item rows exist for that owner.
     */
    @Transaction
    suspend fun readSnapshot(ownerUserId: String): DiscoverRecommendCacheSnapshot? {
        val snapshot = getSnapshot(ownerUserId) ?: return null
        return DiscoverRecommendCacheSnapshot(
            snapshot = snapshot,
            items = getOrderedItems(ownerUserId)
        )
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSnapshot(snapshot: DiscoverRecommendSnapshotEntity)

    /**
     * ABORT makes any key conflict throw, and inside replaceSnapshot the error rolls back the item
     * delete and snapshot write as well.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertItems(items: List<DiscoverRecommendItemEntity>)

    @Transaction
    suspend fun replaceSnapshot(
        snapshot: DiscoverRecommendSnapshotEntity,
        items: List<DiscoverRecommendItemEntity>
    ) {
        // Old items go first so they cannot clash with the new ones under ABORT, and an empty
        // items list leaves the snapshot with no items.
        deleteItems(snapshot.ownerUserId)
        upsertSnapshot(snapshot)
        if (items.isNotEmpty()) {
            insertItems(items)
        }
    }

    @Query("DELETE FROM discover_recommend_items WHERE ownerUserId = :ownerUserId")
    suspend fun deleteItems(ownerUserId: String)

    @Query(
        "DELETE FROM discover_recommend_items " +
            "WHERE ownerUserId = :ownerUserId AND targetUserId = :targetUserId"
    )
    /**
     * Returns the number of rows removed, 0 when that target is not cached.
     */
    suspend fun deleteItem(ownerUserId: String, targetUserId: String): Int

    @Query(
        "UPDATE discover_recommend_items " +
            "SET canAutoConnect = 0, batchId = NULL " +
            "WHERE ownerUserId = :ownerUserId AND targetUserId = :targetUserId"
    )
    /**
     * Also clears batchId, and returns the number of updated rows, 0 when no such item exists.
     */
    suspend fun markAutoConnectUnavailable(ownerUserId: String, targetUserId: String): Int
}
