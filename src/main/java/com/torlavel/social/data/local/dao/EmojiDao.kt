/*
 * Room access for the emojis table: a live Flow of every row, a bulk insert that overwrites on
 * conflict, and a full wipe-and-refill.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.EmojiEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EmojiDao {

    @Query("SELECT * FROM emojis")
    fun getAllEmojis(): Flow<List<EmojiEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmojis(emojis: List<EmojiEntity>)

    @Query("DELETE FROM emojis")
    suspend fun clearAllEmoji()

    /**
     * Delete and insert run in one transaction, so a failed insert rolls back the delete and does
     * not leave the table empty.
     */
    @Transaction
    suspend fun clearAndInsertEmojis(emojis: List<EmojiEntity>) {
        clearAllEmoji()
        insertEmojis(emojis)
    }
}
