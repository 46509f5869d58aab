package com.torlavel.social.data

import com.torlavel.social.model.chat.GenerateMsgIdResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that maps each upstream response to a [Result] through [RemoteDataSourceCollector12].
 */
class RemoteDataSourceFlow12(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<GenerateMsgIdResponse>> {
    /**
     * Each collection builds a fresh collector, so every upstream response becomes one Result,
     * either GenerateMsgIdResponse or a failure.
     */
    override suspend fun collect(collector: FlowCollector<Result<GenerateMsgIdResponse>>) {
        upstream.collect(RemoteDataSourceCollector12<Any?>(collector, remoteDataSource))
    }
}
