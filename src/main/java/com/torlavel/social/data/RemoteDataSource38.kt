/*
 * Wraps a flow of BaseResponse<Unit> as a flow of Result<Unit>, and upstream work starts only when
 * collect is called.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将上游的 BaseResponse 流转换为 Result 流
 */
class RemoteDataSource38(
    private val upstream: Flow<BaseResponse<Unit>>,
    private val source: RemoteDataSource
) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        // Each collection re-collects upstream through a new RemoteDataSource38Collector bound to
        // the given downstream.
        upstream.collect(RemoteDataSource38Collector(collector, source))
    }
}
