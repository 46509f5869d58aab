/*
 * Presents an untyped upstream flow as a flow of Result<LoginRespData>, collecting upstream
 * through a new RemoteDataSource43Collector on every collect call.
 */
package com.torlavel.social.data

import com.android.basiclib.auth.model.LoginRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource43(
    private val upstream: Flow<Any?>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<LoginRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<LoginRespData>>) {
        upstream.collect(RemoteDataSource43Collector(collector, remoteDataSource))
    }
}
