/*
 * Emoji payload holding an id, a URL and a name. Gson maps it from JSON, and it is parcelled as
 * three strings in a fixed order. ChatMsg writes it inline after its presence flag.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Emoji
 *
 * @param emojiId      | String | 表情ID
 * @param emojiUrl     | String | 表情链接地址
 * @param emojiName    | String | 表情名
 */
data class Emoji(
    @SerializedName("emoji_id") val emojiId: String,
    @SerializedName("emoji_url") val emojiUrl: String,
    @SerializedName("emoji_name") val emojiName: String
) : Parcelable {
    //region Parcelable impl.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the three positional reads in Creator.
        parcel.writeString(emojiId)
        parcel.writeString(emojiUrl)
        parcel.writeString(emojiName)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }
    //endregion

    companion object {
        /**
         * CREATOR is exposed as a static field so that Parcelable readers, including ChatMsg's
         * Creator, can find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Emoji> = Creator()
    }
}
