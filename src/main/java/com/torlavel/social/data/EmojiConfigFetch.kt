/*
 * Emits one wrapped emoji-config response from a request with no parameters; if the call throws,
 * the exception propagates and nothing is emitted.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.EmojiConfigResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<EmojiConfigResponse>>.fetchEmojiConfig() {
    emit(SocialRetrofit.apiService.getEmojiConfig())
}
