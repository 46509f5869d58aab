/*
 * Wraps the map of string keys to Long values in a check request, sends it to the refresh endpoint
 * and emits the returned response unchanged.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.CheckMomentRequest
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<BaseResponse<CheckMomentResp>>.emitCheckMoments(momentsMap: Map<String, Long>) {
    emit(SocialRetrofit.apiService.refreshMoment(CheckMomentRequest(momentsMap)))
}
