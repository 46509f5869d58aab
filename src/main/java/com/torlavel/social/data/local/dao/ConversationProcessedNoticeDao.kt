/*
 * Records which event ids an owner has already processed, so that callers can skip events seen
 * before.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torlavel.social.data.local.entities.ConversationProcessedNoticeEntity

@Dao
interface ConversationProcessedNoticeDao {

    @Query("SELECT eventId FROM conversation_processed_notices WHERE ownerUserId = :ownerUserId AND eventId IN (:eventIds) ORDER BY eventId")
    suspend fun findProcessedEventIds(
        ownerUserId: String,
        eventIds: List<String>
    ): List<String>

    /**
     * IGNORE keeps existing rows; Room puts -1 in the list for each notice it did not insert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(notices: List<ConversationProcessedNoticeEntity>): List<Long>

}
