/*
 * Describes a request to forward one answer, located by session, message and answer ids.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * The two trailing options default to null, and Gson skips null fields by default.
 */
data class ForwardConversationTaraNetAnswerRequest(
    @field:SerializedName("source_session_id") val sourceSessionId: String,
    @field:SerializedName("source_msg_id") val sourceMsgId: String,
    @field:SerializedName("answer_id") val answerId: String,
    @field:SerializedName("direct_chat") val directChat: Boolean? = null,
    @field:SerializedName("message_limit") val messageLimit: Int? = null
)
