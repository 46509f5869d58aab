package app.chat.model

import com.google.gson.annotations.SerializedName

/**
 * 表情和回复消息对象
 */
data class ReplyMsg(
    // 回复消息类型
    @SerializedName("reply_msg_type") val replyMsgType: Int,
    @SerializedName("reply_msg_id") val replyMsgId: String,
    @SerializedName("sub_msg_id") val subMsgId: String? = null,
    @SerializedName("reply_msg_content") val replyMsgContent: String? = null,
    @SerializedName("bind_text_msg_idx") val bindTextMsgIdx: Byte? = null
)
