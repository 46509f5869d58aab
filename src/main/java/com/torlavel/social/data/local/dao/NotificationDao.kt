/*
 * Room access for cached notifications, all scoped by ownerUserId: interaction rows, system rows,
 * and page state per owner and kind. Rows come back in ascending position order, either once or as
 * a live Flow. Inserts replace rows on conflict, and deletes and read-marking act on every row of
 * one owner.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import com.torlavel.social.data.local.entities.NotificationPageStateEntity
import com.torlavel.social.data.local.entities.SystemNotificationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {

    /**
     * With REPLACE, a row whose key already exists is removed and written again with the new
     * values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertInteractions(rows: List<InteractionNotificationEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSystems(rows: List<SystemNotificationEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPageState(state: NotificationPageStateEntity)

    /**
     * Display order comes only from the stored position column, so writers must assign positions
     * in the order the list should show.
     */
    @Query("SELECT * FROM interaction_notifications WHERE ownerUserId = :ownerUserId ORDER BY position ASC")
    suspend fun getInteractions(ownerUserId: String): List<InteractionNotificationEntity>

    @Query("SELECT * FROM interaction_notifications WHERE ownerUserId = :ownerUserId ORDER BY position ASC")
    fun observeInteractions(ownerUserId: String): Flow<List<InteractionNotificationEntity>>

    @Query("SELECT * FROM system_notifications WHERE ownerUserId = :ownerUserId ORDER BY position ASC")
    fun observeSystems(ownerUserId: String): Flow<List<SystemNotificationEntity>>

    @Query("SELECT * FROM system_notifications WHERE ownerUserId = :ownerUserId ORDER BY position ASC")
    suspend fun getSystems(ownerUserId: String): List<SystemNotificationEntity>

    /**
     * An owner keeps separate page state per kind, and LIMIT 1 yields at most one row even if
     * several match.
     */
    @Query("SELECT * FROM notification_page_states WHERE ownerUserId = :ownerUserId AND kind = :kind LIMIT 1")
    suspend fun getPageState(ownerUserId: String, kind: Int): NotificationPageStateEntity?

    @Query("DELETE FROM notification_page_states WHERE ownerUserId = :ownerUserId AND kind = :kind")
    suspend fun deletePageState(ownerUserId: String, kind: Int)

    @Query("DELETE FROM interaction_notifications WHERE ownerUserId = :ownerUserId")
    suspend fun deleteInteractions(ownerUserId: String)

    @Query("DELETE FROM system_notifications WHERE ownerUserId = :ownerUserId")
    suspend fun deleteSystems(ownerUserId: String)

    /**
     * Clears the unread flag on all of this owner's interaction rows in a single statement.
     */
    @Query("UPDATE interaction_notifications SET hasUnread = 0 WHERE ownerUserId = :ownerUserId")
    suspend fun markInteractionsRead(ownerUserId: String)

    @Query("UPDATE system_notifications SET hasUnread = 0 WHERE ownerUserId = :ownerUserId")
    suspend fun markSystemsRead(ownerUserId: String)
}
