/*
 * Raw form of one chat message, used both for JSON and for parcels. Gson maps the snake_case keys
 * onto fields, and the numeric msgType decides which optional payload (text, tool, reply, file or
 * emoji) is meaningful. writeToParcel writes the fields in a fixed order that Creator reads back
 * in the same order. Nested ToolMsg, ReplyMsg and Emoji objects are written inline after a
 * presence flag. The companion factories set the matching type code and fill in only that kind's
 * payload fields.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * ChatMsg
 *
 * @param role             | String    | role
 * @param msgId            | String    | msgId
 * @param createTime       | Long      | createTime
 * @param msgType          | Int       | msgType
 * @param textMsg          | String?   | textMsg
 * @param toolMsg          | ToolMsg?  | toolMsg
 * @param replyMsg         | ReplyMsg? | replyMsg
 * @param fileId           | String?   | fileId
 * @param fileUrl          | String?   | fileUrl
 * @param thumbImgUrl      | String?   | thumbImgUrl
 * @param emoji            | Emoji?    | emoji
 */
data class ChatMsg(
    @SerializedName("role") val role: String,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName("msg_type") val msgType: Int, // ChatMsgType
    @SerializedName("text_msg") val textMsg: String? = null,
    @SerializedName("tool_msg") val toolMsg: ToolMsg? = null,
    @SerializedName("reply_msg") val replyMsg: ReplyMsg? = null,
    @SerializedName("file_id") val fileId: String? = null,
    @SerializedName("file_url") val fileUrl: String? = null,
    @SerializedName("thumb_img_url") val thumbImgUrl: String? = null,
    @SerializedName("emoji") val emoji: Emoji? = null,
) : Parcelable {
    /**
     * ChatMsgType
     */
    val msgTypeEnum: ChatMsgType
        get() = ChatMsgType.fromValue(value = msgType)

    //region Parcelable impl.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the positional reads in Creator.createFromParcel
        // exactly, so any new field has to be added at the same position in both places.
        parcel.writeString(role)
        parcel.writeString(msgId)
        parcel.writeLong(createTime)
        parcel.writeInt(msgType)
        // textMsg may be null, because writeString accepts null and readString returns it as null.
        parcel.writeString(textMsg)
        // ToolMsg
        if (toolMsg == null) {
            // A presence flag comes before each nested object: 0 means absent and nothing else is
            // written, while 1 is followed by the object's own fields. Creator reads this int
            // first to decide whether to parse the object.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            toolMsg.writeToParcel(parcel, flags)
        }
        // ReplyMsg
        if (replyMsg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            replyMsg.writeToParcel(parcel, flags)
        }
        // These three strings come after the reply block and before the emoji flag, and that is
        // the order Creator reads them in.
        parcel.writeString(fileId)
        parcel.writeString(fileUrl)
        parcel.writeString(thumbImgUrl)
        // Emoji
        if (emoji == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            emoji.writeToParcel(parcel, flags)
        }
    }

    /**
     * 0 marks that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ChatMsg> {
        override fun createFromParcel(parcel: Parcel): ChatMsg {
            // Kotlin evaluates arguments left to right, so these positional reads consume the
            // parcel in write order. A null role or msgId in the parcel throws
            // NullPointerException through the not-null assertions.
            return ChatMsg(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ToolMsg.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ReplyMsg.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Emoji.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Parcelable requires this array factory, and it returns an array of nulls of the
         * requested size.
         */
        override fun newArray(size: Int): Array<ChatMsg?> {
            return arrayOfNulls(size)
        }
    }
    //endregion

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMsg> = Creator()

        /**
         * Create a text ChatMsg
         */
        fun createTextMessage(
            role: String,
            msgId: String,
            createTime: Long,
            textMsg: String,
            replyMsg: ReplyMsg? = null
        ): ChatMsg {
            // Only the text and the optional reply are set here, and the file, tool and emoji
            // fields stay null.
            return ChatMsg(
                role = role,
                msgId = msgId,
                createTime = createTime,
                msgType = ChatMsgType.Text.value,
                textMsg = textMsg,
                replyMsg = replyMsg
            )
        }

        /**
         * Create an image ChatMsg
         */
        fun createImageMessage(
            role: String,
            msgId: String,
            createTime: Long,
            fileId: String,
            fileUrl: String,
            thumbImgUrl: String? = null,
            replyMsg: ReplyMsg? = null
        ): ChatMsg {
            // textMsg stays null for image messages; the image is described by fileId and fileUrl,
            // with an optional thumbnail.
            return ChatMsg(
                role = role,
                msgId = msgId,
                createTime = createTime,
                msgType = ChatMsgType.Image.value,
                fileId = fileId,
                fileUrl = fileUrl,
                thumbImgUrl = thumbImgUrl,
                replyMsg = replyMsg
            )
        }

        /**
         * Create an emoji ChatMsg
         */
        fun createEmojiMessage(
            role: String,
            msgId: String,
            createTime: Long,
            emoji: Emoji
        ): ChatMsg {
            // An emoji message carries its payload only in the emoji field, with no text or reply.
            return ChatMsg(
                role = role,
                msgId = msgId,
                createTime = createTime,
                msgType = ChatMsgType.Emoji.value,
                emoji = emoji
            )
        }

        /**
         * Create a system ChatMsg
         */
        fun createSystemMessage(
            msgId: String,
            createTime: Long,
            content: String,
            systemType: ChatMsgType
        ): ChatMsg {
            // role is always "system" and the type code comes straight from systemType. The
            // content is stored in textMsg whichever system kind is used.
            return ChatMsg(
                role = "system",
                msgId = msgId,
                createTime = createTime,
                msgType = systemType.value,
                textMsg = content
            )
        }

        /**
         * Create a tool ChatMsg
         */
        fun createToolMessage(
            role: String,
            msgId: String,
            createTime: Long,
            toolMsg: ToolMsg
        ): ChatMsg {
            // A tool message carries only toolMsg as its payload, and the caller supplies the
            // role.
            return ChatMsg(
                role = role,
                msgId = msgId,
                createTime = createTime,
                msgType = ChatMsgType.Tool.value,
                toolMsg = toolMsg
            )
        }
    }
}
