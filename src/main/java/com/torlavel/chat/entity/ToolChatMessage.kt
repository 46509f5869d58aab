/*
 * Tool-call chat message that converts to and from ChatMsg and is passed between components as a
 * Parcelable. Its parceled form is the shared header fields followed by the ToolMsg's own fields.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

data class ToolChatMessage(
    override val id: String,
    override val role: String,
    override val createTime: Long,
    override val msgType: ChatMsgType = ChatMsgType.Tool,
    override val isSent: Boolean,
    val toolMsg: ToolMsg
) : BaseChatMessage, Parcelable {

    /**
     * Of the payloads, only toolMsg is set here, and the text content argument falls to ChatMsg's
     * default.
     */
    override fun toChatMsg(): ChatMsg {
        return ChatMsg(
            role,
            id,
            createTime,
            msgType.value,
            toolMsg = toolMsg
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
        // There is no presence flag, because toolMsg is non-null. Its fields always follow isSent,
        // and createFromParcel reads them unconditionally through ToolMsg.CREATOR.
        toolMsg.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToolChatMessage> = Creator()

        /**
         * A ChatMsg without a toolMsg still yields a message, using a ToolMsg built from fixed
         * literal values. isSent is true only when role is "user".
         */
        fun fromChatMsg(chatMsg: ChatMsg): ToolChatMessage {
            return ToolChatMessage(
                id = chatMsg.msgId,
                role = chatMsg.role,
                createTime = chatMsg.createTime,
                isSent = chatMsg.role == "user",
                toolMsg = chatMsg.toolMsg ?: ToolMsg(99, "未知工具", "")
            )
        }
    }

    class Creator : Parcelable.Creator<ToolChatMessage> {
        override fun createFromParcel(parcel: Parcel): ToolChatMessage {
            return ToolChatMessage(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                ChatMsgType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                ToolMsg.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ToolChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
