/*
 * Presents the QuickReplyResponse upstream as Result values. Each emitted BaseResponse is
 * converted by RemoteDataSource22FlowCollector while the upstream is collected.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.QuickReplyResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteDataSource22Flow(
    private val upstream: Flow<BaseResponse<QuickReplyResponse>>,
    private val dataSource: RemoteDataSource
) : Flow<Result<QuickReplyResponse>> {
    override suspend fun collect(collector: FlowCollector<Result<QuickReplyResponse>>) {
        upstream.collect(RemoteDataSource22FlowCollector(collector, dataSource))
    }
}
