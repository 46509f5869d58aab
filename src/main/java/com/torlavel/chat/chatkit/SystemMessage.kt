/*
 * A system notice for the chat list that Android can pass across a Parcel. It is always treated as
 * received and successful. The write and read in writeToParcel and CREATOR.createFromParcel must
 * keep the same field order.
 */
package com.torlavel.chat.chatkit

import android.os.Parcel
import android.os.Parcelable

data class SystemMessage(
    override val id: String,
    val content: String,
    override val timestamp: Long,
    val messageType: SystemMessageType = SystemMessageType.NORMAL,
    val showTime: Boolean = true // 是否显示时间
) : BaseMessage {
    /**
     * These two values are fixed for every system message, so they are not parcelled and come back
     * unchanged after a round trip.
     */
    override val isSent: Boolean = false
    override val status: MessageStatus = MessageStatus.SUCCESS
    
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(content)
        out.writeLong(timestamp)
        // The type is written by enum name, so valueOf on the reading side throws if that name no
        // longer exists.
        out.writeString(messageType.name)
        // Stored as 1 or 0; any nonzero int reads back as true.
        out.writeInt(if (showTime) 1 else 0)
    }
    
    companion object CREATOR : Parcelable.Creator<SystemMessage> {
        override fun createFromParcel(parcel: Parcel): SystemMessage {
            return SystemMessage(
                id = parcel.readString()!!,
                content = parcel.readString()!!,
                timestamp = parcel.readLong(),
                messageType = SystemMessageType.valueOf(parcel.readString()!!),
                showTime = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SystemMessage?> {
            return arrayOfNulls(size)
        }
    }
}
