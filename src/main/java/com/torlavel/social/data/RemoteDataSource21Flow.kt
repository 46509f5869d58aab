/*
 * Exposes a BaseResponse<ListOsResponse> upstream as Result values. The conversion of each item is
 * delegated to RemoteDataSource21FlowCollector during collection.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListOsResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteDataSource21Flow(
    private val upstream: Flow<BaseResponse<ListOsResponse>>,
    private val dataSource: RemoteDataSource
) : Flow<Result<ListOsResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<ListOsResponse>>) {
        upstream.collect(RemoteDataSource21FlowCollector(collector, dataSource))
    }
}
