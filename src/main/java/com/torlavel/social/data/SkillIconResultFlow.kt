/*
 * Exposes an untyped upstream flow as a flow of SkillIconResp results, routing its items through a
 * SkillIconResultCollector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.SkillIconResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

internal class SkillIconResultFlow(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<SkillIconResp>> {

    override suspend fun collect(collector: FlowCollector<Result<SkillIconResp>>) {
        // Upstream is collected once per collect call, each time with a new collector wrapper.
        upstream.collect(
            SkillIconResultCollector(
                downstream = collector,
                remoteDataSource = remoteDataSource
            )
        )
    }
}
