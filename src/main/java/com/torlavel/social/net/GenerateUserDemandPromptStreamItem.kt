/*
 * Two shapes one parsed prompt-generation stream line can take, as built by StreamItemParser: a
 * bare data chunk, or a full response envelope.
 */
package com.torlavel.social.net

import com.torlavel.social.model.GenerateUserDemandPromptResp
import com.torlavel.social.model.GenerateUserDemandPromptRespData

sealed class GenerateUserDemandPromptStreamItem {
    data class SseDataChunk(val data: GenerateUserDemandPromptRespData) : GenerateUserDemandPromptStreamItem()

    data class EnvelopeResponse(val resp: GenerateUserDemandPromptResp) : GenerateUserDemandPromptStreamItem()
}
