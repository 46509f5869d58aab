/*
 * Adapts a flow of BaseResponse<ReportOptionListResp> into a flow of Result<ReportOptionListResp>
 * by passing each upstream item through RemoteDataSourceTransform25Collector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.feedback.ReportOptionListResp
import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper class to convert BaseResponse<T> flow to Result<T> flow
 */
class RemoteDataSourceTransform25(
    private val upstream: Flow<BaseResponse<ReportOptionListResp>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<ReportOptionListResp>> {
    override suspend fun collect(collector: FlowCollector<Result<ReportOptionListResp>>) {
        // Each collect call starts a new upstream collection with a fresh collector, and upstream
        // exceptions reach the caller uncaught.
        upstream.collect(RemoteDataSourceTransform25Collector(collector, remoteDataSource))
    }
}
