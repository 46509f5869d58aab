/*
 * Common Parcelable contract for the chat message variants. fromChatMsg reads a raw ChatMsg's type
 * code and hands it to the matching subclass factory, and toChatMsg converts a variant back. The
 * three system types share SystemChatMessage and are told apart only by the SystemMessageType tag
 * passed in here.
 */
package com.torlavel.chat.entity

import android.os.Parcelable

import com.torlavel.chat.chatkit.SystemMessageType

interface BaseChatMessage : Parcelable {
    val id: String
    val isSent: Boolean
    val role: String
    val createTime: Long
    val msgType: ChatMsgType
    
    /**
     * Convert to ChatMsg
     */
    fun toChatMsg(): ChatMsg
    
    companion object {
        /**
         * Create BaseChatMessage from ChatMsg
         */
        fun fromChatMsg(chatMsg: ChatMsg): BaseChatMessage {
            // msgTypeEnum already turns an unrecognised numeric code into Text through
            // ChatMsgType.fromValue. For example, msgType 7 resolves to Text and is built as a
            // TextChatMessage.
            return when (chatMsg.msgTypeEnum) {
                ChatMsgType.Text -> TextChatMessage.fromChatMsg(chatMsg)
                ChatMsgType.Image -> ImageChatMessage.fromChatMsg(chatMsg)
                ChatMsgType.Emoji -> EmojiChatMessage.fromChatMsg(chatMsg)
                // Time-line, image and text system messages all use one class, and the second
                // argument records which kind it is.
                ChatMsgType.SystemTimeLine -> SystemChatMessage.fromChatMsg(chatMsg, SystemMessageType.TIME)
                ChatMsgType.SystemImg -> SystemChatMessage.fromChatMsg(chatMsg, SystemMessageType.IMAGE)
                ChatMsgType.SystemText -> SystemChatMessage.fromChatMsg(chatMsg, SystemMessageType.TEXT)
                ChatMsgType.Tool -> ToolChatMessage.fromChatMsg(chatMsg)
                else -> {
                    // Fallback to text message for unknown types
                    TextChatMessage.fromChatMsg(chatMsg.copy(msgType = ChatMsgType.Text.value))
                }
            }
        }
    }
}
