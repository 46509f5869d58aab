package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Carries one request cursor, which Gson maps under the JSON key cursor. As a Parcelable it writes
 * and reads back only that single string.
 */
data class ListOsReq(@SerializedName("cursor") val cursor: String) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(cursor)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListOsReq> = Creator()
    }

    class Creator : Parcelable.Creator<ListOsReq> {
        override fun createFromParcel(parcel: Parcel): ListOsReq {
            // The !! throws if the parcel holds null here.
            return ListOsReq(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ListOsReq?> {
            return arrayOfNulls(size)
        }
    }

}
