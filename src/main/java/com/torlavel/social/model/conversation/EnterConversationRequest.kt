/*
 * Request to open a conversation, either by an existing session id or by an open spec, with an
 * optional message limit.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 进入会话的请求
 */
data class EnterConversationRequest(
    @SerializedName("session_id")
    val sessionId: String? = null,

    @SerializedName("open_spec")
    val openSpec: ConversationOpenSpec? = null,

    @SerializedName("message_limit")
    val messageLimit: Int? = null,
) {
    /**
     * 校验sessionId与openSpec必须且只能提供其一
     */
    fun requireValid(): EnterConversationRequest {
        // A blank sessionId counts as absent, so this fails when both are present or both are
        // absent. For example, a blank id with an openSpec set passes.
        require((sessionId?.isBlank() == false) != (openSpec != null)) {
            "EnterConversation requires exactly one of sessionId or openSpec"
        }
        openSpec?.validate()
        return this
    }
}
