/*
 * Represents a message rejected for a content violation, which always reports itself as sent with
 * status CONTENT_VIOLATION. It parcels only its five constructor fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.torlavel.chat.chatkit

import android.os.Parcel
import android.os.Parcelable

data class InvalidMessage(
    override val id: String,
    val content: String,
    override val timestamp: Long,
    val originalImagePath: String? = null, // 原图路径字段
    val showTime: Boolean = true // 时间显示控制字段
) : BaseMessage, Parcelable {
    /**
     * isSent and status are declared in the class body rather than the constructor. So they stay
     * out of the parcel and out of the data-class equals, copy and toString, and every instance
     * sets them to the same values.
     */
    override val isSent: Boolean = true // 始终为true
    override val status: MessageStatus = MessageStatus.CONTENT_VIOLATION

    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        content = parcel.readString()!!,
        timestamp = parcel.readLong(),
        originalImagePath = parcel.readString(), // 从 Parcel 读取 originalImagePath
        showTime = parcel.readInt() != 0 // 从 Parcel 读取 showTime
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeLong(timestamp)
        parcel.writeString(originalImagePath) // 写入 originalImagePath 到 Parcel
        parcel.writeInt(if (showTime) 1 else 0) // 写入 showTime 到 Parcel (Boolean 转 Int)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvalidMessage> {
        override fun createFromParcel(parcel: Parcel): InvalidMessage {
            return InvalidMessage(parcel)
        }

        override fun newArray(size: Int): Array<InvalidMessage?> {
            return arrayOfNulls(size)
        }
    }
}
