package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Forward TaraNet answer response
 */
data class ForwardTaraNetAnswerResponse(
        @u3007Ooo("chat_msg") val chatMsg: List<Any>?,
        @u3007Ooo("session_id") val sessionId: String?
)
