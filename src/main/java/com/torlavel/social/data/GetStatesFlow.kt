package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListStateOptionResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** Emits the states response from the social API. */
internal suspend fun FlowCollector<BaseResponse<ListStateOptionResp>>.emitStates() {
    // The call runs once per collection, so each collector triggers its own request; any exception
    // thrown by the call reaches the collector.
    emit(SocialRetrofit.apiService.listMomentStateOptions())
}
