/*
 * Carries a reply reference that Gson fills from snake_case keys and that can be parceled between
 * components. The write and read methods must keep the same field order, because Parcel data is
 * read back positionally. The optional byte index is sent as an int presence flag followed by a
 * single byte.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * ReplyMsg（回复消息）数据实体
 */
data class ReplyMsg(
    @SerializedName("reply_msg_type") val replyMsgType: Int,
    @SerializedName("reply_msg_id") val replyMsgId: String,
    @SerializedName("sub_msg_id") val subMsgId: String? = null,
    @SerializedName("reply_msg_content") val replyMsgContent: String? = null,
    @SerializedName("bind_text_msg_idx") val bindTextMsgIdx: Byte? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyMsg> = Creator()
    }

    class Creator : Parcelable.Creator<ReplyMsg> {
        override fun createFromParcel(parcel: Parcel): ReplyMsg {
            // The reads follow writeToParcel's order, and the !! on replyMsgId throws if a null
            // was parceled there.
            return ReplyMsg(
                replyMsgType = parcel.readInt(),
                replyMsgId = parcel.readString()!!,
                subMsgId = parcel.readString(),
                replyMsgContent = parcel.readString(),
                bindTextMsgIdx = if (parcel.readInt() != 0) parcel.readByte() else null
            )
        }
        
        override fun newArray(size: Int): Array<ReplyMsg?> {
            return arrayOfNulls(size)
        }
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // replyMsgType is written first, so it must also be read first.
        parcel.writeInt(replyMsgType)
        parcel.writeString(replyMsgId)
        parcel.writeString(subMsgId)
        parcel.writeString(replyMsgContent)
        // presence flag followed by the value when set
        if (bindTextMsgIdx == null) {
            // The flag 0 alone marks a null index, with no byte following.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, index 3 writes int 1 and then byte 3, and the reader calls readByte
            // only after it sees a nonzero flag.
            parcel.writeByte(bindTextMsgIdx)
        }
    }
    
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0
}
