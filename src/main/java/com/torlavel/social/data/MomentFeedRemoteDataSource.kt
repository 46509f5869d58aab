/*
 * Declares the remote moment-feed calls, each suspending and returning a Result. They fetch feed
 * state for a list of filters (empty by default), list one filter's page from an optional cursor,
 * mark a moment seen, and run dispatchTara for a moment and target user with optional text.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedStateRespData

interface MomentFeedRemoteDataSource {
    suspend fun getMomentFeedState(filters: List<MomentFeedFilter> = emptyList()): Result<MomentFeedStateRespData>

    suspend fun listMomentFeed(
        filter: MomentFeedFilter,
        cursor: String? = null,
    ): Result<ListMomentFeedRespData>

    suspend fun markMomentFeedSeen(seenMomentId: String): Result<MarkMomentFeedSeenRespData>

    suspend fun dispatchTara(
        momentId: String,
        targetUserId: String,
        text: String? = null,
    ): Result<DispatchTaraRespData>
}
