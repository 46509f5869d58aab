/*
 * Wraps a flow of BaseResponse<MarkMomentFeedSeenRespData> as a flow of Result values, and nothing
 * runs until a collector subscribes.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将上游的 BaseResponse 流转换为 Result 流
 */
class RemoteDataSource39(
    private val upstream: Flow<BaseResponse<MarkMomentFeedSeenRespData>>,
    private val source: RemoteDataSource
) : Flow<Result<MarkMomentFeedSeenRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<MarkMomentFeedSeenRespData>>) {
        // Every collect call restarts upstream, and each response passes through a fresh
        // RemoteDataSource39Collector that targets this downstream collector.
        upstream.collect(RemoteDataSource39Collector(collector, source))
    }
}
