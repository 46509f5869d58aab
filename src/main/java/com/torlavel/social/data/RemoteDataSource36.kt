/*
 * Wraps a flow of BaseResponse<ListMomentResp> as a flow of Result values, and nothing runs until
 * a collector subscribes.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListMomentResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将上游的 BaseResponse 流转换为 Result 流
 */
class RemoteDataSource36(
    private val upstream: Flow<BaseResponse<ListMomentResp>>,
    private val source: RemoteDataSource
) : Flow<Result<ListMomentResp>> {
    override suspend fun collect(collector: FlowCollector<Result<ListMomentResp>>) {
        // Each collect call subscribes to upstream afresh and sends every response through a new
        // collector that wraps this downstream.
        upstream.collect(RemoteDataSource36Collector(collector, source))
    }
}
