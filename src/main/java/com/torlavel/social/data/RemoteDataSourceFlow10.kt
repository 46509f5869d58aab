package com.torlavel.social.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that maps each upstream response to a [Result] through [RemoteDataSourceCollector10].
 */
class RemoteDataSourceFlow10(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<Unit>> {
    /**
     * Each collection builds a fresh collector, so every upstream response yields exactly one
     * Result downstream.
     */
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        upstream.collect(RemoteDataSourceCollector10<Any?>(collector, remoteDataSource))
    }
}
