/*
 * Plain-text chat message that converts to and from ChatMsg and is passed between components as a
 * Parcelable. fromChatMsg builds it from a stored ChatMsg, and toChatMsg turns it back.
 * writeToParcel pairs with Creator.createFromParcel, which must read the fields in exactly the
 * order they were written.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

data class TextChatMessage(
    override val id: String,
    override val role: String,
    override val createTime: Long,
    override val msgType: ChatMsgType = ChatMsgType.Text,
    override val isSent: Boolean,
    val content: String,
    val replyMsg: ReplyMsg? = null
) : BaseChatMessage, Parcelable {

    /**
     * This puts msgType.value into ChatMsg, while parceling writes msgType.name, so the two
     * encodings differ.
     */
    override fun toChatMsg(): ChatMsg {
        return ChatMsg(
            role,
            id,
            createTime,
            msgType.value,
            content,
            replyMsg = replyMsg
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(role)
        parcel.writeLong(createTime)
        parcel.writeString(msgType.name)
        parcel.writeInt(if (isSent) 1 else 0)
        parcel.writeString(content)
        // A 1/0 flag comes before the optional reply so the reader knows whether ReplyMsg fields
        // follow.
        if (replyMsg != null) {
            parcel.writeInt(1)
            replyMsg.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextChatMessage> = Creator()

        /**
         * isSent is true only when role is "user". A null textMsg becomes an empty string, and
         * msgType stays Text whatever the ChatMsg held.
         */
        fun fromChatMsg(chatMsg: ChatMsg): TextChatMessage {
            return TextChatMessage(
                id = chatMsg.msgId,
                role = chatMsg.role,
                createTime = chatMsg.createTime,
                isSent = chatMsg.role == "user",
                content = chatMsg.textMsg ?: "",
                replyMsg = chatMsg.replyMsg
            )
        }
    }

    class Creator : Parcelable.Creator<TextChatMessage> {
        override fun createFromParcel(parcel: Parcel): TextChatMessage {
            // ChatMsgType.valueOf throws if the name read back matches no enum constant, and each
            // !! throws if a null string was read.
            return TextChatMessage(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                ChatMsgType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ReplyMsg.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TextChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
