/*
 * Wraps an upstream response flow as a cold Flow of Unit results, converting each response through
 * RemoteDataSource60Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource60(private val flow: Flow<BaseResponse<*>>, private val source: RemoteDataSource) :
    Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        // Each collect call builds its own collector, so separate collections share no state.
        flow.collect(
            RemoteDataSource60Collector(
                collector,
                source
            )
        )
    }
}
