package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Forward TaraNet answer request
 */
data class ForwardTaraNetAnswerRequest(
        @u3007Ooo("answer_id") val answerId: String,
        @u3007Ooo("direct_chat") val directChat: Boolean = false
)
