/*
 * Room access for the moment feed cache, held per integer filter in card, page state and filter
 * state tables. Cards are read in ascending rank, with the newest createTime first within a rank.
 * replaceCardsForFilter swaps one filter's cards, and clearAllMomentFeedState wipes all three
 * tables together. A dispatch session id can be written and read back per momentId.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.MomentFeedCardEntity
import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MomentFeedDao {
    @Query("SELECT * FROM moment_feed_cards WHERE filter = :filter ORDER BY rank ASC, createTime DESC")
    fun observeCardsForFilter(filter: Int): Flow<List<MomentFeedCardEntity>>

    /**
     * Uses the same ordering as observeCardsForFilter, so this is the head of that list, or null
     * when the filter has no cards.
     */
    @Query("SELECT * FROM moment_feed_cards WHERE filter = :filter ORDER BY rank ASC, createTime DESC LIMIT 1")
    suspend fun getFirstCardForFilter(filter: Int): MomentFeedCardEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCards(cards: List<MomentFeedCardEntity>)

    @Query("DELETE FROM moment_feed_cards WHERE filter = :filter")
    suspend fun clearCardsForFilter(filter: Int)

    /**
     * Matches on the card's own authorUserId or on the moments table's userId for that momentId,
     * so a card is removed when either source names the user.
     */
    @Query(
        "DELETE FROM moment_feed_cards WHERE authorUserId = :authorUserId " +
        "OR momentId IN (SELECT momentId FROM moments WHERE userId = :authorUserId)"
    )
    suspend fun deleteCardsByAuthorUserId(authorUserId: String)

    @Query("DELETE FROM moment_feed_cards")
    suspend fun clearAllCards()

    @Query("SELECT COUNT(*) FROM moment_feed_cards WHERE filter = :filter")
    suspend fun getCardCountForFilter(filter: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPageState(state: MomentFeedPageStateEntity)

    @Query("SELECT * FROM moment_feed_page_states WHERE filter = :filter LIMIT 1")
    suspend fun getPageState(filter: Int): MomentFeedPageStateEntity?

    @Query("SELECT * FROM moment_feed_page_states")
    suspend fun getPageStates(): List<MomentFeedPageStateEntity>

    @Query("SELECT * FROM moment_feed_page_states")
    fun observePageStates(): Flow<List<MomentFeedPageStateEntity>>

    @Query("DELETE FROM moment_feed_page_states")
    suspend fun clearAllPageStates()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFilterStates(states: List<MomentFeedFilterStateEntity>)

    @Query("DELETE FROM moment_feed_filter_states")
    suspend fun clearAllFilterStates()

    @Query("SELECT * FROM moment_feed_filter_states")
    fun observeFilterStates(): Flow<List<MomentFeedFilterStateEntity>>

    @Query("SELECT * FROM moment_feed_filter_states WHERE filter = :filter LIMIT 1")
    suspend fun getFilterState(filter: Int): MomentFeedFilterStateEntity?

    @Transaction
    suspend fun replaceCardsForFilter(filter: Int, cards: List<MomentFeedCardEntity>) {
        // Clearing first drops this filter's cards that are missing from the new list, while other
        // filters are left untouched.
        clearCardsForFilter(filter)
        if (cards.isNotEmpty()) {
            insertCards(cards)
        }
    }

    /**
     * All three deletes run in one transaction, so they commit or roll back together.
     */
    @Transaction
    suspend fun clearAllMomentFeedState() {
        clearAllCards()
        clearAllFilterStates()
        clearAllPageStates()
    }

    /**
     * There is no filter condition, so every card of this moment under any filter gets the id.
     */
    @Query("UPDATE moment_feed_cards SET dispatchSessionId = :sessionId WHERE momentId = :momentId")
    suspend fun markDispatchTaraSent(momentId: String, sessionId: String)

    /**
     * Empty strings count as unset too, so an id is returned only after a non-empty one was
     * stored.
     */
    @Query("SELECT dispatchSessionId FROM moment_feed_cards WHERE momentId = :momentId AND dispatchSessionId IS NOT NULL AND dispatchSessionId != '' LIMIT 1")
    suspend fun getDispatchSessionId(momentId: String): String?
}
