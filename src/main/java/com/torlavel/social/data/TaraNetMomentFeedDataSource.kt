/*
 * Defines moment feed data access, keyed by filter. It offers a flow of UI state, and refresh,
 * load-more, seen-marking and dispatch calls that return their outcome as a Result. It also has
 * suspend operations for the entry time, the display red dot, the cached list and removing an
 * author's cards.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.MomentFeedFilter
import kotlinx.coroutines.flow.Flow
import app.social.model.MomentFeedUiState

interface TaraNetMomentFeedDataSource {
    fun observeUiState(filter: MomentFeedFilter): Flow<MomentFeedUiState>

    suspend fun refreshList(
        filter: MomentFeedFilter,
        cursor: String? = null,
    ): Result<ListMomentFeedRespData>

    suspend fun loadMore(filter: MomentFeedFilter): Result<ListMomentFeedRespData>

    suspend fun markSeen(seenMomentId: String): Result<MarkMomentFeedSeenRespData>

    /**
     * enteredAt defaults to the wall-clock time in milliseconds when the call is made.
     */
    suspend fun rememberEnter(
        filter: MomentFeedFilter,
        enteredAt: Long = System.currentTimeMillis(),
    )

    suspend fun suppressDisplayRedDot(filter: MomentFeedFilter)

    suspend fun clearCachedList(filter: MomentFeedFilter)

    suspend fun removeAuthorCards(authorUserId: String)

    suspend fun dispatchTara(
        momentId: String,
        targetUserId: String,
        text: String? = null,
    ): Result<DispatchTaraRespData>
}
