/*
 * Calls the API's unregister endpoint with no arguments and emits its single BaseResponse to the
 * collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.unregisterFlow() {
    emit(SocialRetrofit.apiService.unregisterUser())
}
