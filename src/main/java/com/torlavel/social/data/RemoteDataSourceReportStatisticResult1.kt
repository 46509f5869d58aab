/*
 * Builds a ReportStatisticRequest from scene, type and extraParams, calls
 * apiService.reportStatistic, and emits the raw BaseResponse; if the call throws, nothing is
 * emitted.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ReportStatisticRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.emitReportStatistic(
    scene: Int,
    type: Int,
    extraParams: Map<String, String>
) = emit(SocialRetrofit.apiService.reportStatistic(ReportStatisticRequest(scene, type, extraParams)))
