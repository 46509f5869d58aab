/*
 * Adapts an untyped upstream flow into a flow of Result<DeviceActivationData>; each collect call
 * collects upstream through a fresh RemoteDataSource45Collector that converts its elements.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DeviceActivationData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource45(
    private val upstream: Flow<Any?>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<DeviceActivationData>> {
    override suspend fun collect(collector: FlowCollector<Result<DeviceActivationData>>) {
        upstream.collect(RemoteDataSource45Collector(collector, remoteDataSource))
    }
}
