/*
 * Carries an Os record that Gson fills from snake_case JSON keys, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and
 * Creator.createFromParcel reads them back in that same order, so adding or reordering a field
 * means changing both methods together. The nullable Int is sent as a presence flag followed by
 * its value, and the nullable os string relies on Parcel's own null handling for strings.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Os 数据实体
 */
data class Os(
    @SerializedName("os_id") val osId: String,
    @SerializedName("status_name") val statusName: String,
    @SerializedName("status_img_url") val statusImgUrl: String,
    @SerializedName("os_type") val osType: Int,
    @SerializedName("os_time") val osTime: Long,
    @SerializedName("os") val os: String? = null,
    @SerializedName("user_interaction_type") val userInteractionType: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Os> = Creator()
    }

    class Creator : Parcelable.Creator<Os> {
        override fun createFromParcel(parcel: Parcel): Os {
            // The !! on the first three strings throws if the parcel holds null there, and
            // writeToParcel writes these fields from non-null properties.
            return Os(
                osId = parcel.readString()!!,
                statusName = parcel.readString()!!,
                statusImgUrl = parcel.readString()!!,
                osType = parcel.readInt(),
                osTime = parcel.readLong(),
                os = parcel.readString(),
                userInteractionType = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }
        
        override fun newArray(size: Int): Array<Os?> {
            return arrayOfNulls(size)
        }
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(osId)
        parcel.writeString(statusName)
        parcel.writeString(statusImgUrl)
        parcel.writeInt(osType)
        parcel.writeLong(osTime)
        parcel.writeString(os)
        // presence flag followed by the value when set
        if (userInteractionType == null) {
            // Only the flag is written on this branch, so createFromParcel reads a single int and
            // stops.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, userInteractionType = 5 writes 1 and then 5.
            parcel.writeInt(userInteractionType)
        }
    }
    
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0
}
