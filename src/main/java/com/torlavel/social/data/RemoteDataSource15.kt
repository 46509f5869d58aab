/*
 * Adapts a flow of wrapped chat-status responses into Result values by converting each item
 * through RemoteDataSource15_2.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetChatStatusResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource15(
    private val upstream: Flow<BaseResponse<GetChatStatusResponse>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<GetChatStatusResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<GetChatStatusResponse>>) {
        // Each collect wraps its own collector in a fresh converter, so separate collections keep
        // separate downstreams.
        upstream.collect(RemoteDataSource15_2(collector, remoteDataSource))
    }
}
