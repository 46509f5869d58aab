/*
 * Adapts a flow of BaseResponse<GetSkillCardResp> into a flow of Result<GetSkillCardResp> by
 * passing each upstream item through RemoteDataSourceTransform27Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GetSkillCardResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper class to convert BaseResponse<T> flow to Result<T> flow
 */
class RemoteDataSourceTransform27(
    private val upstream: Flow<BaseResponse<GetSkillCardResp>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<GetSkillCardResp>> {
    override suspend fun collect(collector: FlowCollector<Result<GetSkillCardResp>>) {
        // Each collect call starts a new upstream collection with a fresh collector, and upstream
        // exceptions propagate uncaught.
        upstream.collect(RemoteDataSourceTransform27Collector(collector, remoteDataSource))
    }
}
