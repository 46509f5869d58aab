/*
 * Wraps a flow of payload-free responses; each collect call re-collects the upstream via a new
 * RemoteDataSource54Collector, which turns every response into exactly one Result.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

/**
 * Maps each upstream [BaseResponse] to a [Result] of [Unit].
 */
class RemoteDataSource54(
    private val upstream: Flow<BaseResponse<Unit>>,
    private val source: RemoteDataSource,
) : Flow<Result<Unit>> {

    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        upstream.collect(RemoteDataSource54Collector(collector, source))
    }
}
