/*
 * Wraps a BaseResponse<Unit> flow as a Result<Unit> flow, checking each item through
 * RemoteDataSource9Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource9(
    private val upstream: Flow<BaseResponse<Unit>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>){
        // Upstream is collected again on every collect call, with a new collector wrapping the
        // downstream one.
        upstream.collect(RemoteDataSource9Collector(collector,remoteDataSource))
    }
}
