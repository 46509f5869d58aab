package com.torlavel.social.data

import com.torlavel.social.model.feedback.ReportOptionListResp as ChatState
import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper class to convert BaseResponse<T> flow to Result<T> flow
 */
class RemoteDataSourceTransform25(
    private val upstream: Flow<BaseResponse<ChatState>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<ChatState>> {
    override suspend fun collect(collector: FlowCollector<Result<ChatState>>) {
        // Each collect call builds a new collector and collects upstream again, so subscribers
        // share no state.
        upstream.collect(RemoteDataSourceTransform25Collector(collector, remoteDataSource))
    }
}
