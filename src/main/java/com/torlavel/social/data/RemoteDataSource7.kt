/*
 * Wraps a dispatch response flow as a cold Flow of DispatchTaraRespData results, converting each
 * response through RemoteDataSource7Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.DispatchTaraRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource7(
    private val flow: Flow<BaseResponse<DispatchTaraRespData>>,
    private val source: RemoteDataSource
) : Flow<Result<DispatchTaraRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<DispatchTaraRespData>>) {
        // Upstream runs only during downstream collection, with a fresh collector each time.
        flow.collect(
            RemoteDataSource7Collector(
                collector, source
            )
        )
    }
}
