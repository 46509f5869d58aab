/*
 * Adapts an upstream of responses with any payload type into a flow of Result<Unit>, for calls
 * where only the outcome matters. Conversion is done by RemoteDataSource2FlowCollector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteDataSource2Flow(
    private val upstream: Flow<BaseResponse<*>>,
    private val dataSource: RemoteDataSource
) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        upstream.collect(RemoteDataSource2FlowCollector(collector, dataSource))
    }
}
