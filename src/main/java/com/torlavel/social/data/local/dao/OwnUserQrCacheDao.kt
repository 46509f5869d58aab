/*
 * Room access for a QR cache keyed by ownerUserId, read one row at a time.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.OwnUserQrCacheEntity

@Dao
abstract class OwnUserQrCacheDao {

    @Query("SELECT * FROM own_user_qr_cache WHERE ownerUserId = :ownerUserId LIMIT 1")
    abstract suspend fun get(ownerUserId: String): OwnUserQrCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsert(entity: OwnUserQrCacheEntity)

    @Query("DELETE FROM own_user_qr_cache")
    abstract suspend fun deleteAll()

    /**
     * Deletes every owner's row before inserting, so afterwards the table holds only this entity;
     * the transaction keeps both steps atomic.
     */
    @Transaction
    open suspend fun replace(entity: OwnUserQrCacheEntity) {
        deleteAll()
        upsert(entity)
    }
}
