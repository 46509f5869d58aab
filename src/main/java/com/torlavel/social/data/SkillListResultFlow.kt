/*
 * Turns an untyped upstream flow into a flow of GetSkillListResp results by collecting it through
 * a SkillListResultCollector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.GetSkillListResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

internal class SkillListResultFlow(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<GetSkillListResp>> {

    override suspend fun collect(collector: FlowCollector<Result<GetSkillListResp>>) {
        // Each collection of this flow starts a new collection of upstream.
        upstream.collect(
            SkillListResultCollector(
                downstream = collector,
                remoteDataSource = remoteDataSource
            )
        )
    }
}
