/*
 * Represents an emoji chat message and converts it to and from the generic ChatMsg record. isSent
 * is never written into ChatMsg, so each conversion back recomputes it from role.
 */
package com.torlavel.chat.entity

import kotlinx.parcelize.Parcelize

/**
 * 表情消息实体类
 */
@Parcelize
data class EmojiChatMessage(
    override val id: String,
    override val role: String,
    override val createTime: Long,
    override val msgType: ChatMsgType = ChatMsgType.Emoji,
    override val isSent: Boolean,
    val emoji: Emoji
) : BaseChatMessage {

    companion object {
        /**
         * 将 ChatMsg 转换为 EmojiChatMessage
         */
        fun fromChatMsg(chatMsg: ChatMsg): EmojiChatMessage {
            // A role of "user" yields isSent true and any other role false; a null emoji falls
            // back to an Emoji built from three empty strings.
            return EmojiChatMessage(
                id = chatMsg.msgId,
                role = chatMsg.role,
                createTime = chatMsg.createTime,
                isSent = chatMsg.role == "user",
                emoji = chatMsg.emoji ?: Emoji("", "", "")
            )
        }
    }
    
    /**
     * 转换为 ChatMsg
     */
    override fun toChatMsg(): ChatMsg {
        return ChatMsg(
            role = this.role,
            msgId = this.id,
            createTime = this.createTime,
            msgType = this.msgType.value,
            emoji = this.emoji
        )
    }
}
