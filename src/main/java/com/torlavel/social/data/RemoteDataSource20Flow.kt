/*
 * Wraps an upstream of BaseResponse<MomentFeedStateRespData> as a flow of Result values. Each
 * collection starts a new upstream collection that feeds RemoteDataSource20FlowCollector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.MomentFeedStateRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteDataSource20Flow(
    private val upstream: Flow<BaseResponse<MomentFeedStateRespData>>,
    private val dataSource: RemoteDataSource
) : Flow<Result<MomentFeedStateRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<MomentFeedStateRespData>>) {
        upstream.collect(RemoteDataSource20FlowCollector(collector, dataSource))
    }
}
