/*
 * Adapts a flow of wrapped guide-preset responses into Result values by converting each item
 * through RemoteDataSource18_2.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GuidePresetRespData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource18(
    private val upstream: Flow<BaseResponse<GuidePresetRespData>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<GuidePresetRespData>> {
    override suspend fun collect(collector: FlowCollector<Result<GuidePresetRespData>>) {
        // Each collect wraps its own collector in a fresh converter, so separate collections keep
        // separate downstreams.
        upstream.collect(RemoteDataSource18_2(collector, remoteDataSource))
    }
}
