/*
 * Adapts a flow of wrapped demand-feed responses into Result values by converting each item
 * through RemoteDataSource16_2.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.RecommendDemandFeedRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource16(
    private val upstream: Flow<BaseResponse<RecommendDemandFeedRespData>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<RecommendDemandFeedRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<RecommendDemandFeedRespData>>) {
        // Each collect wraps its own collector in a fresh converter, so separate collections keep
        // separate downstreams.
        upstream.collect(RemoteDataSource16_2(collector, remoteDataSource))
    }
}
