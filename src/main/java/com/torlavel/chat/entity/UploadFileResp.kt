/*
 * Holds a file upload reply whose fields Gson fills from the listed JSON keys, and writes those
 * three strings into an Android Parcel.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UploadFileResp(
    @SerializedName("file_id")  val fileId: String,
    @SerializedName("file_url")  val fileUrl: String,
    @SerializedName("thumb_img_url")  val thumbImgUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileId)
        dest.writeString(fileUrl)
        dest.writeString(thumbImgUrl)
    }

    class Creator : Parcelable.Creator<UploadFileResp> {
        /**
         * Reads the three strings in write order. fileId and fileUrl must be non-null or the !!
         * throws, while thumbImgUrl may stay null.
         */
        override fun createFromParcel(parcel: Parcel): UploadFileResp = UploadFileResp(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()
        )

        override fun newArray(size: Int): Array<UploadFileResp?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadFileResp> = Creator()
    }
}
