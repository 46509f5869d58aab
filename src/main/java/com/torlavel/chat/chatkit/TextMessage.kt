/*
 * Holds one chat text message and makes it Parcelable. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor reads them back in that same order, so any change to one must
 * be mirrored in the other.
 */
package com.torlavel.chat.chatkit

import android.os.Parcel
import android.os.Parcelable
import com.torlavel.chat_api.entity.BaseReplyMessage

/**
 * Text message data
 */
data class TextMessage(
    override val id: String,
    val content: String,
    override val timestamp: Long,
    override val isSent: Boolean,
    val avatar:String?=null,
    override val status: MessageStatus = MessageStatus.SUCCESS,
    val replyTo: BaseReplyMessage? = null
) : BaseMessage {
    companion object CREATOR : Parcelable.Creator<TextMessage> {
        override fun createFromParcel(parcel: Parcel): TextMessage {
            return TextMessage(parcel)
        }

        override fun newArray(size: Int): Array<TextMessage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The !! reads throw if id, content or status came back null, while avatar and replyTo may be
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readString(),
        MessageStatus.valueOf(parcel.readString()!!),
        parcel.readSerializable() as BaseReplyMessage?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeLong(timestamp)
        parcel.writeInt(if (isSent) 1 else 0)
        parcel.writeString(avatar)
        // Status travels as its enum name, so valueOf on read throws if that name no longer exists
        // in MessageStatus.
        parcel.writeString(status.name)
        parcel.writeSerializable(replyTo)
    }

    override fun describeContents(): Int {
        return 0
    }
}
