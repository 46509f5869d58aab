/*
 * Room access for the os_status_list cache: a live Flow ordered by osTime oldest first, inserts
 * that overwrite on conflict, and pruning by age.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torlavel.social.data.local.entities.OsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OsDao {
    @Query("SELECT * FROM os_status_list ORDER BY osTime ASC")
    fun getCacheOsList(): Flow<List<OsEntity>>;

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(osList: List<OsEntity>);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(os: OsEntity);

    /**
     * The strict less-than keeps rows whose osTime equals the cutoff.
     */
    @Query("DELETE FROM os_status_list WHERE osTime < :olderThanTimeSec")
    suspend fun clearOldOs(olderThanTimeSec: Long);
}
