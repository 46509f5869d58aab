/*
 * Adapts a flow of BaseResponse<Unit> into a flow of Result<Unit> by routing each upstream item
 * through RemoteDataSource8Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource8 constructor(
    private val upstream: Flow<BaseResponse<Unit>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>){
        // Each collect call collects upstream again through a new collector, so the adapted flow
        // stays cold.
        upstream.collect(RemoteDataSource8Collector(collector,remoteDataSource))
    }
}
