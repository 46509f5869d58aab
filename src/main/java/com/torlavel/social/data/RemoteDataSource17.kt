/*
 * Adapts a flow of wrapped emoji-config responses into Result values by converting each item
 * through RemoteDataSource17_2.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.EmojiConfigResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource17(
    private val upstream: Flow<BaseResponse<EmojiConfigResponse>>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<EmojiConfigResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<EmojiConfigResponse>>) {
        // Each collect wraps its own collector in a fresh converter, so separate collections keep
        // separate downstreams.
        upstream.collect(RemoteDataSource17_2(collector, remoteDataSource))
    }
}
