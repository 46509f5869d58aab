/*
 * Fulfils the MomentFeedRemoteDataSource contract by handing each moment-feed call, with its
 * arguments unchanged, to one RemoteDataSource and returning that call's Result as is, so success
 * and failure are decided there.
 */
package com.torlavel.social.data

import android.content.Context
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedStateRespData

class SocialMomentFeedRemoteDataSource(private val context: Context) :
    MomentFeedRemoteDataSource {
    /**
     * Created once with this object and shared by all four methods, so every call goes through the
     * same instance.
     */
    private val remoteDataSource = RemoteDataSource()

    override suspend fun listMomentFeed(
        filter: MomentFeedFilter,
        cursor: String?
    ): Result<ListMomentFeedRespData> {
        // A null cursor is passed on unchanged; how it is read is left to RemoteDataSource.
        return remoteDataSource.listMomentFeed(filter, cursor)
    }

    override suspend fun markMomentFeedSeen(
        seenMomentId: String
    ): Result<MarkMomentFeedSeenRespData> {
        return remoteDataSource.markMomentFeedSeen(seenMomentId)
    }

    override suspend fun getMomentFeedState(
        filters: List<MomentFeedFilter>
    ): Result<MomentFeedStateRespData> {
        return remoteDataSource.getMomentFeedState(filters)
    }

    override suspend fun dispatchTara(
        momentId: String,
        targetUserId: String,
        text: String?
    ): Result<DispatchTaraRespData> {
        // A null text is forwarded as null rather than replaced with a default.
        return remoteDataSource.dispatchTara(momentId, targetUserId, text)
    }
}
