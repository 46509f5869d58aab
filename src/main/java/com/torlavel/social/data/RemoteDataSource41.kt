/*
 * Adapts an untyped upstream flow into a flow of Result<ParseUserProfileResponse>: collecting it
 * collects upstream through a fresh RemoteDataSource41Collector that converts every element.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ParseUserProfileResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource41(
    private val upstream: Flow<Any?>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<ParseUserProfileResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<ParseUserProfileResponse>>) {
        upstream.collect(RemoteDataSource41Collector(collector, remoteDataSource))
    }
}
