/*
 * Represents a system-level chat message as a BaseChatMessage. toChatMsg turns it into a ChatMsg,
 * and fromChatMsg builds one back from a ChatMsg plus a SystemMessageType supplied by the caller.
 * The Parcel form stores both enums by name and restores them with valueOf, which throws
 * IllegalArgumentException if a name no longer exists. Because of that, renaming an enum constant
 * breaks any parcel written before the rename.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable
import com.torlavel.chat.chatkit.SystemMessageType

/**
 * 系统消息实体类
 * 用于表示系统级别的聊天消息
 */
data class SystemChatMessage(
    override val id: String,
    override val role: String = "system",
    override val createTime: Long,
    override val msgType: ChatMsgType,
    override val isSent: Boolean = false,
    /** 系统消息内容 */
    val content: String,
    /** 系统消息类型 */
    val systemMessageType: SystemMessageType
) : BaseChatMessage {
    
    /**
     * Only role, id, createTime, the msgType value and the content are carried over. isSent and
     * systemMessageType are dropped, so converting back requires passing the type again.
     */
    override fun toChatMsg(): ChatMsg {
        return ChatMsg(
            role = role,
            msgId = id,
            createTime = createTime,
            msgType = msgType.value,
            textMsg = content
        )
    }

    companion object {
        /**
         * 从ChatMsg创建SystemChatMessage
         * @param chatMsg 原始ChatMsg
         * @param systemType 系统消息类型
         * @return SystemChatMessage实例
         */
        fun fromChatMsg(chatMsg: ChatMsg, systemType: SystemMessageType): SystemChatMessage {
            // role is not passed here, so it falls back to "system" whatever chatMsg.role holds. A
            // null textMsg becomes empty content.
            return SystemChatMessage(
                id = chatMsg.msgId,
                createTime = chatMsg.createTime,
                msgType = chatMsg.msgTypeEnum,
                isSent = false,
                content = chatMsg.textMsg ?: "",
                systemMessageType = systemType
            )
        }

        /**
         * This is the static creator that Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SystemChatMessage> = Creator()
    }

    class Creator : Parcelable.Creator<SystemChatMessage> {
        override fun createFromParcel(parcel: Parcel): SystemChatMessage {
            // The reads mirror writeToParcel field by field, and each !! throws if a null string
            // was parceled.
            return SystemChatMessage(
                id = parcel.readString()!!,
                role = parcel.readString()!!,
                createTime = parcel.readLong(),
                msgType = ChatMsgType.valueOf(parcel.readString()!!),
                isSent = parcel.readInt() != 0,
                content = parcel.readString()!!,
                systemMessageType = SystemMessageType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SystemChatMessage?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(role)
        parcel.writeLong(createTime)
        // The parcel stores the enum name, whereas toChatMsg passes the enum's value.
        parcel.writeString(msgType.name)
        // The Boolean is written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isSent) 1 else 0)
        parcel.writeString(content)
        parcel.writeString(systemMessageType.name)
    }
}
