/*
 * Adapts an untyped upstream flow into a flow of CheckMomentResp results by wrapping each
 * collector in a CheckMomentResultCollector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.CheckMomentResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

internal class CheckMomentResultFlow(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<CheckMomentResp>> {

    override suspend fun collect(collector: FlowCollector<Result<CheckMomentResp>>) {
        // Each collect call re-collects upstream through a fresh wrapper.
        upstream.collect(
            CheckMomentResultCollector(
                downstream = collector,
                remoteDataSource = remoteDataSource
            )
        )
    }
}
