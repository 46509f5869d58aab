package app.chat.model

import json.WireName

/**
 * 表情和回复消息对象
 */
data class ReplyMsg(
    // 回复消息类型
    @WireName("reply_msg_type") val replyMsgType: Int,
    @WireName("reply_msg_id") val replyMsgId: String,
    @WireName("sub_msg_id") val subMsgId: String? = null,
    @WireName("reply_msg_content") val replyMsgContent: String? = null,
    @WireName("bind_text_msg_idx") val bindTextMsgIdx: Byte? = null
)
