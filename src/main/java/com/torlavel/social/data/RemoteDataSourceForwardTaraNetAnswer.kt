/*
 * Asks the server to forward the answer with the given id and emits the returned BaseResponse to
 * the flow without checking it.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.ForwardTaraNetAnswerRequest
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<ForwardTaraNetAnswerResponse>>.emitForwardTaraNetAnswer(
    answerId: String,
    directChat: Boolean,
) {
    // Both arguments go into one ForwardTaraNetAnswerRequest unchanged; if the call throws, emit
    // is never reached and the exception propagates to the caller.
    emit(
        SocialRetrofit.apiService.forwardTaraNetAnswer(
            ForwardTaraNetAnswerRequest(
                answerId = answerId,
                directChat = directChat,
            ),
        ),
    )
}
