/*
 * One page of chat messages with a paging cursor and a more-pages flag, read by Gson and passed as
 * a Parcelable whose write and read orders match.
 */
package com.torlavel.chat

import android.os.Parcel
import android.os.Parcelable
import com.torlavel.chat.entity.ChatMsg
import com.google.gson.annotations.SerializedName

data class ChatHistory(
    val history: List<ChatMsg>,
    val cursor: String,
    @SerializedName("has_more") val hasMore: Boolean
) : Parcelable {

    /**
     * Reads in writeToParcel's order: the count, that many ChatMsg records, the cursor (which must
     * be non-null), then the hasMore int.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { ChatMsg.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // size followed by each message, no per-item null marker
        dest.writeInt(history.size)
        for (msg in history) {
            msg.writeToParcel(dest, flags)
        }
        dest.writeString(cursor)
        // Booleans travel as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (hasMore) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatHistory> =
            object : Parcelable.Creator<ChatHistory> {
                override fun createFromParcel(source: Parcel): ChatHistory {
                    return ChatHistory(source)
                }

                override fun newArray(size: Int): Array<ChatHistory?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
