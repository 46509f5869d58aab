/*
 * Defines an image chat message that can cross Android component boundaries as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Any new field must go at the same position in both.
 */
package com.torlavel.chat.chatkit

import android.os.Parcel
import android.os.Parcelable

data class ImageMessage (
    override val id: String,
    val imageUrl: String,
    override val timestamp: Long,
    override val isSent: Boolean,
    val avatar: String? = null,
    override val status: MessageStatus = MessageStatus.SUCCESS,
    val thumbnailUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
) : BaseMessage, Parcelable {

    /**
     * Reads use !! for id, imageUrl and status, so a null there throws. Status is stored by enum
     * name, so a name with no matching MessageStatus constant makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        imageUrl = parcel.readString()!!,
        timestamp = parcel.readLong(),
        isSent = parcel.readInt() != 0,
        avatar = parcel.readString().takeIf { it != null },
        status = MessageStatus.valueOf(parcel.readString()!!),  // 从Parcel读取状态
        thumbnailUrl = parcel.readString(),
        width = parcel.readInt(),
        height = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(imageUrl)
        parcel.writeLong(timestamp)
        // The Boolean is written as 1 or 0, and the constructor treats any nonzero value as true.
        parcel.writeInt(if (isSent) 1 else 0)
        parcel.writeString(avatar)
        parcel.writeString(status.name)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(width) // 写入宽度
        parcel.writeInt(height // 写入高度
        )
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageMessage> {
        override fun createFromParcel(parcel: Parcel): ImageMessage = ImageMessage(parcel)

        override fun newArray(size: Int): Array<ImageMessage?> = arrayOfNulls(size)
    }
}
