/*
 * Requests unread system notices from the social API with the given limit and emits the raw
 * response unchecked.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.UnreadSysNoticeRequest
import com.torlavel.social.model.chat.UnreadSysNoticeResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** Emits the unread system notice response from the social API. */
internal suspend fun FlowCollector<BaseResponse<UnreadSysNoticeResponse>>.emitUnreadSysNotice(
    limit: Int
) {
    // If the call throws, nothing is emitted and the exception propagates to the flow's collector.
    emit(SocialRetrofit.apiService.getUnreadSysNotice(UnreadSysNoticeRequest(limit = limit)))
}
