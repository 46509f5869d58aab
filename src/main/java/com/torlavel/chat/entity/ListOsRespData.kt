/*
 * Carries a page of response data taken from JSON: a list, a paging cursor, more and unread flags,
 * and a last-open time. Every field is nullable. writeToParcel puts an int presence flag before
 * each non-string field, and createFromParcel reads the flag and then the value in the same order.
 * Any mismatch in order shifts every read after it.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ListOsRespData(
    @SerializedName("os_list") val osList: List<Os>?,
    @SerializedName("cursor") val cursor: String?,
    @SerializedName("has_more") val hasMore: Boolean?,
    @SerializedName("has_unread") val hasUnread: Boolean?,
    @SerializedName("last_open_time") val lastOpenTime: Long?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable values are preceded by a 0/1 presence flag
        val osList = this.osList
        if (osList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count goes before the elements so the reader can size its ArrayList and know how
            // many to read. For example, three items write 1, 3, then the three elements.
            out.writeInt(osList.size)
            for (os in osList) {
                os.writeToParcel(out, flags)
            }
        }
        // writeString stores null by itself, so the cursor needs no presence flag.
        out.writeString(cursor)
        val hasMore = this.hasMore
        if (hasMore == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasMore) 1 else 0)
        }
        val hasUnread = this.hasUnread
        if (hasUnread == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasUnread) 1 else 0)
        }
        val lastOpenTime = this.lastOpenTime
        if (lastOpenTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(lastOpenTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListOsRespData> = Creator()
    }

    class Creator : Parcelable.Creator<ListOsRespData> {
        override fun createFromParcel(parcel: Parcel): ListOsRespData {
            val osList: ArrayList<Os>?
            if (parcel.readInt() == 0) {
                osList = null
            } else {
                val size = parcel.readInt()
                osList = ArrayList(size)
                for (i in 0 until size) {
                    osList.add(Os.CREATOR.createFromParcel(parcel))
                }
            }
            val cursor = parcel.readString()
            // A present Boolean takes two ints: the flag, then 1 or 0. For example, 1,0 reads as
            // false, and a lone 0 reads as null.
            val hasMore = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val hasUnread = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // This checks the flag the other way round from the lines above, but it still matches
            // the writer: 0 means null, and 1 means a long follows.
            val lastOpenTime = if (parcel.readInt() != 0) parcel.readLong() else null
            return ListOsRespData(osList, cursor, hasMore, hasUnread, lastOpenTime)
        }

        override fun newArray(size: Int): Array<ListOsRespData?> {
            return arrayOfNulls(size)
        }
    }

}
