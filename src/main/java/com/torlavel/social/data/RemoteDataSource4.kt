/*
 * Wraps a flow of BaseResponse<CreateAgentTaskResponse> as a flow of Result values, and nothing
 * runs until a collector subscribes.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将上游的 BaseResponse 流转换为 Result 流
 */
class RemoteDataSource4(
    private val upstream: Flow<BaseResponse<CreateAgentTaskResponse>>,
    private val source: RemoteDataSource
) : Flow<Result<CreateAgentTaskResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<CreateAgentTaskResponse>>) {
        // Every collect call restarts upstream, and each response passes through a fresh
        // RemoteDataSource4Collector that targets this downstream collector.
        upstream.collect(RemoteDataSource4Collector(collector, source))
    }
}
