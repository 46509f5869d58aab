/*
 * Presents an untyped upstream flow as a flow of ListStateOptionResp results, with items checked
 * and validated by a ListStateOptionResultCollector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListStateOptionResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

internal class ListStateOptionResultFlow(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<ListStateOptionResp>> {

    override suspend fun collect(collector: FlowCollector<Result<ListStateOptionResp>>) {
        // Every collect call collects upstream again through a new collector wrapper.
        upstream.collect(
            ListStateOptionResultCollector(
                downstream = collector,
                remoteDataSource = remoteDataSource
            )
        )
    }
}
