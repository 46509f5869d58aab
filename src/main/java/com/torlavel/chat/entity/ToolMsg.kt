/*
 * Holds a tool call's data, filled by Gson from the listed JSON keys, and writes it into an
 * Android Parcel so it can be rebuilt later. writeToParcel and Creator.createFromParcel must
 * handle the same fields in the same order. The nullable list and number fields each start with a
 * presence flag.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ToolMsg(
    @SerializedName("tool_type") val toolType: Int,
    @SerializedName("tool_name") val toolName: String,
    @SerializedName("tool_call_id") val toolCallId: String,
    @SerializedName("img_url") val imgUrl: String? = null,
    @SerializedName("tarot_cards") val tarotCards: MutableList<TarotCard>? = null,
    @SerializedName("tarot_question") val tarotQuestion: String? = null,
    @SerializedName("tarot_spread") val tarotSpread: Int? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(toolType)
        parcel.writeString(toolName)
        parcel.writeString(toolCallId)
        parcel.writeString(imgUrl)
        // A 0 marks a null list. A 1 is followed by the count and then each card, so an empty list
        // is rebuilt as empty rather than null.
        if (tarotCards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tarotCards.size)
            tarotCards.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(tarotQuestion)
        if (tarotSpread == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tarotSpread)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ToolMsg> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them, checking each presence
         * flag. The two required strings throw if the parcel holds null in their place.
         */
        override fun createFromParcel(parcel: Parcel): ToolMsg = ToolMsg(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<TarotCard>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(TarotCard.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
        )

        override fun newArray(size: Int): Array<ToolMsg?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToolMsg> = Creator()
    }
}
