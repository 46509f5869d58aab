/*
 * Exposes an upstream flow of BaseResponse as a flow of Result of ListTaraObservationRespData by
 * collecting it through RemoteDataSource31Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListTaraObservationRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource31(
    private val flow: Flow<BaseResponse>,
    private val source: RemoteDataSource
) : Flow<Result<ListTaraObservationRespData>> {
    @Override
    override suspend fun collect(collector: FlowCollector<Result<ListTaraObservationRespData>>) {
        // Each call to collect builds its own collector wrapper and starts a separate upstream
        // collection.
        flow.collect(
            RemoteDataSource31Collector(collector, source)
        )
    }
}
