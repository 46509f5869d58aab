/*
 * Wraps one moment id in a request body, sends it to the mark-feed-seen endpoint and emits the
 * server's response as received.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.MarkMomentFeedSeenRequest
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun markMomentFeedSeenResult(
    seenMomentId: String,
    collector: FlowCollector<BaseResponse<MarkMomentFeedSeenRespData>>
) {
    val response = SocialRetrofit.apiService.markMomentFeedSeen(
        MarkMomentFeedSeenRequest(seenMomentId = seenMomentId)
    )
    // The response is emitted without any check of its contents.
    collector.emit(response)
}
