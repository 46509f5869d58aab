package com.torlavel.social.data

import com.torlavel.social.model.feedback.ReportOptionListResp
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** 请求举报选项列表并发射响应 */
internal suspend fun FlowCollector<BaseResponse<ReportOptionListResp>>.emitReportOptionList() {
    // The response goes out as BaseResponse<ReportOptionListResp> unchanged. Status checks and error handling
    // happen elsewhere.
    val response = SocialRetrofit.apiService.getReportOptions()
    emit(response)
}
