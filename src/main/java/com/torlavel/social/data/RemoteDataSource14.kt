/*
 * Adapts a flow of wrapped agent-task responses into Result values by converting each item through
 * RemoteDataSource14_2.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource14(
    private val upstream: Flow<BaseResponse<GetAgentTaskResponse>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<GetAgentTaskResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<GetAgentTaskResponse>>) {
        // Each collect wraps its own collector in a fresh converter, so separate collections keep
        // separate downstreams.
        upstream.collect(RemoteDataSource14_2(collector, remoteDataSource))
    }
}
