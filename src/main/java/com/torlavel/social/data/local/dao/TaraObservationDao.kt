/*
 * Reads and writes cached TARA observation rows in the tara_observations table. Both list queries
 * sort newest update time first and break ties by ascending observationId, so rows with equal
 * times keep a stable order. Writes either replace the whole set through refreshObservations or
 * touch one row through insertOrUpdateObservationIfNewer, which writes only when shouldReplace
 * accepts it.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.TaraObservationEntity
import com.torlavel.social.data.local.entities.shouldReplace
import kotlinx.coroutines.flow.Flow

/**
 * TARA 动态数据访问对象
 */
@Dao
interface TaraObservationDao {

    /**
     * 观察动态列表变化，按更新时间降序排列
     */
    @Query("SELECT * FROM tara_observations ORDER BY updateTime DESC, observationId ASC")
    fun observeObservations(): Flow<List<TaraObservationEntity>>

    /**
     * 获取所有动态列表（一次性查询）
     */
    @Query("SELECT * FROM tara_observations ORDER BY updateTime DESC, observationId ASC")
    suspend fun getAllObservations(): List<TaraObservationEntity>

    /**
     * 根据 ID 获取动态
     */
    @Query("SELECT * FROM tara_observations WHERE observationId = :observationId")
    suspend fun getObservationById(observationId: String): TaraObservationEntity?

    /**
     * 清空所有动态（用于刷新数据前清理）
     */
    @Query("DELETE FROM tara_observations")
    suspend fun clearObservations()

    /**
     * 插入或替换动态列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplaceObservations(observations: List<TaraObservationEntity>)

    /**
     * 插入或替换单个动态
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplaceObservation(observation: TaraObservationEntity)

    /**
     * 原子刷新动态列表：清空后写入新数据，避免清空与写入出现中间态
     */
    @Transaction
    suspend fun refreshObservations(observations: List<TaraObservationEntity>) {
        // Clearing first drops rows missing from the new list, and the transaction means other
        // readers see the old set or the new one, never the empty table in between; an empty list
        // leaves the table empty.
        clearObservations()
        insertOrReplaceObservations(observations)
    }

    /**
     * 删除指定动态
     */
    @Query("DELETE FROM tara_observations WHERE observationId = :observationId")
    suspend fun deleteObservation(observationId: String)

    /**
     * 按照更新时间覆盖策略写入动态：
     * - 若不存在或新记录更新时间更新则覆盖
     * - 否则忽略写入
     */
    @Transaction
    suspend fun insertOrUpdateObservationIfNewer(observation: TaraObservationEntity) {
        // Read and conditional write share one transaction, so no other write can land between the
        // check and the insert; existing is null when no row has this ID.
        val existing = getObservationById(observation.observationId)
        if (observation.shouldReplace(existing)) {
            insertOrReplaceObservation(observation)
        }
    }
}
