/*
 * Wraps a flow of BaseResponse<ListMomentFeedRespData> as a flow of Result values, and nothing
 * runs until a collector subscribes.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListMomentFeedRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将上游的 BaseResponse 流转换为 Result 流
 */
class RemoteDataSource37(
    private val upstream: Flow<BaseResponse<ListMomentFeedRespData>>,
    private val source: RemoteDataSource
) : Flow<Result<ListMomentFeedRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<ListMomentFeedRespData>>) {
        // Every collect call restarts upstream, and each response passes through a fresh
        // RemoteDataSource37Collector that targets this downstream collector.
        upstream.collect(RemoteDataSource37Collector(collector, source))
    }
}
