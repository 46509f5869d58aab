/*
 * Exposes an untyped upstream flow as a flow of Result<Unit>, wrapping each collection's
 * downstream in a new RemoteDataSource44Collector.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource44(
    private val upstream: Flow<Any?>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        upstream.collect(RemoteDataSource44Collector(collector, remoteDataSource))
    }
}
