/*
 * Represents an image chat message and maps it to and from the generic ChatMsg record. fromChatMsg
 * reads the image URL, thumbnail URL and file id from ChatMsg's fileUrl, thumbImgUrl and fileId,
 * and toChatMsg writes them back to those same fields.
 */
package com.torlavel.chat.entity

import kotlinx.parcelize.Parcelize

/**
 * 图片消息实体类
 */
@Parcelize
data class ImageChatMessage(
    override val id: String,
    override val role: String,
    override val createTime: Long,
    override val msgType: ChatMsgType = ChatMsgType.Image,
    override val isSent: Boolean,
    val imageUrl: String, // 图片URL
    val thumbnailUrl: String? = null, // 缩略图URL，可选
    val fileId: String? = null // 文件ID
) : BaseChatMessage {

    companion object {
        /**
         * 将 ChatMsg 转换为 ImageChatMessage
         */
        fun fromChatMsg(chatMsg: ChatMsg): ImageChatMessage {
            // Only role "user" marks the message as sent; a null fileUrl becomes an empty
            // imageUrl, while the thumbnail URL and file id stay null.
            return ImageChatMessage(
                id = chatMsg.msgId,
                role = chatMsg.role,
                createTime = chatMsg.createTime,
                isSent = chatMsg.role == "user",
                imageUrl = chatMsg.fileUrl ?: "",
                thumbnailUrl = chatMsg.thumbImgUrl,
                fileId = chatMsg.fileId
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
            fileId = this.fileId,
            fileUrl = this.imageUrl,
            thumbImgUrl = this.thumbnailUrl
        )
    }
}
