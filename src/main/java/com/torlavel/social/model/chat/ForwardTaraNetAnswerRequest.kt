package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Forward TaraNet answer request
 */
data class ForwardTaraNetAnswerRequest(
        @SerializedName("answer_id") val answerId: String,
        @SerializedName("direct_chat") val directChat: Boolean = false
)
