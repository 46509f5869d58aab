package com.torlavel.social.data

import com.torlavel.social.model.AgentConfigOptionsResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that maps each upstream response to a [Result] through [RemoteDataSourceCollector13].
 */
class RemoteDataSourceFlow13(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<AgentConfigOptionsResp>> {
    /**
     * Each collection builds a fresh collector, so every upstream response becomes one Result,
     * either AgentConfigOptionsResp or a failure.
     */
    override suspend fun collect(collector: FlowCollector<Result<AgentConfigOptionsResp>>) {
        upstream.collect(RemoteDataSourceCollector13<Any?>(collector, remoteDataSource))
    }
}
