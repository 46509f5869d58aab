/*
 * Loads one moment-feed page, optionally filtered, and emits the wrapped response into the calling
 * flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListMomentFeedRequest
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<BaseResponse<ListMomentFeedRespData>>.fetchMomentFeed(
    filter: MomentFeedFilter?,
    cursor: String?,
) {
    // Only the filter's value is sent, null when there is no filter; the cursor goes as given,
    // null included.
    emit(
        SocialRetrofit.apiService.listMomentFeed(
            ListMomentFeedRequest(
                filter = filter?.value,
                cursor = cursor,
            )
        )
    )
}
