/*
 * Wraps an untyped upstream flow as a flow of Result<ParseUserSkillResp>; every collection runs
 * upstream through a new RemoteDataSource42Collector that maps each element.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ParseUserSkillResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource42(
    private val upstream: Flow<Any?>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<ParseUserSkillResp>> {
    override suspend fun collect(collector: FlowCollector<Result<ParseUserSkillResp>>) {
        upstream.collect(RemoteDataSource42Collector(collector, remoteDataSource))
    }
}
