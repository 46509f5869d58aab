package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Forward TaraNet answer response
 */
data class ForwardTaraNetAnswerResponse(
        @SerializedName("chat_msg") val chatMsg: List<Any>?,
        @SerializedName("session_id") val sessionId: String?
)
