/*
 * Adapts a flow of wrapped GetAgentTaskResponse replies into a flow of Result values. Collecting
 * it collects the upstream and sends each item through RemoteDataSource19FlowCollector to be
 * converted.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteDataSource19Flow(
    private val upstream: Flow<BaseResponse<GetAgentTaskResponse>>,
    private val dataSource: RemoteDataSource
) : Flow<Result<GetAgentTaskResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<GetAgentTaskResponse>>) {
        upstream.collect(RemoteDataSource19FlowCollector(collector, dataSource))
    }
}
