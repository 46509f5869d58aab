/*
 * Sends the prepared report request to the API unchanged and emits the one response it returns.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.feedback.SubmitReportRequest
import com.torlavel.social.model.feedback.SubmitReportResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<SubmitReportResp>>.submitReportDescFlow(request: SubmitReportRequest) {
    // One value is emitted per call; an exception thrown by the call propagates without an
    // emission.
    emit(SocialRetrofit.apiService.submitReport(request))
}
