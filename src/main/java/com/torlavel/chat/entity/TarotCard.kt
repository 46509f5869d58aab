/*
 * Card record that Gson fills from the JSON keys named in @SerializedName and that Android
 * components pass to each other as a Parcelable. writeToParcel and the CREATOR companion must
 * handle the fields in the same order: name, direction, explanation, golden sentence.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TarotCard(
    @SerializedName("name") val name: String,
    @SerializedName("direction") val direction: Int,
    @SerializedName("daily_fortune_explain") val dailyFortuneExplain: String? = null,
    @SerializedName("daily_fortune_golden_sen") val dailyFortuneGoldenSen: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The order written here fixes the read order in createFromParcel. Nullable strings are
     * written as they are and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(direction)
        parcel.writeString(dailyFortuneExplain)
        parcel.writeString(dailyFortuneGoldenSen)
    }

    companion object CREATOR : Parcelable.Creator<TarotCard> {
        override fun createFromParcel(parcel: Parcel): TarotCard {
            return TarotCard(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TarotCard?> {
            return arrayOfNulls(size)
        }
    }
}
