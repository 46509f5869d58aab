/*
 * Wraps an upload response flow as a cold Flow of UploadFileResp results through
 * RemoteDataSource62Collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UploadFileResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteDataSource62(
    private val flow: Flow<BaseResponse<UploadFileResp>>,
    private val source: RemoteDataSource
) : Flow<Result<UploadFileResp>> {
    override suspend fun collect(collector: FlowCollector<Result<UploadFileResp>>) {
        // Each collect builds its own collector, so nothing is shared between collections.
        flow.collect(
            RemoteDataSource62Collector(
                collector, source
            )
        )
    }
}
