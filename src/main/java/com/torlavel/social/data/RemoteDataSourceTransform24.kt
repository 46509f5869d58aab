/*
 * Adapts a flow of BaseResponse<RecommendUserResp> into a flow of Result<RecommendUserResp> by
 * passing each upstream item through RemoteDataSourceTransform24Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.RecommendUserResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper class to convert BaseResponse<T> flow to Result<T> flow
 */
class RemoteDataSourceTransform24(
    private val upstream: Flow<BaseResponse<RecommendUserResp>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<RecommendUserResp>> {
    override suspend fun collect(collector: FlowCollector<Result<RecommendUserResp>>) {
        // Each collect call starts a new upstream collection with a fresh collector, and upstream
        // exceptions propagate uncaught.
        upstream.collect(RemoteDataSourceTransform24Collector(collector, remoteDataSource))
    }
}
