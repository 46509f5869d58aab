/*
 * Message content kind, mapped by Gson to the numeric string on each constant, with value
 * repeating it. Numbers 5 and 6 have no constant, so Gson reads them as null.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class ConversationMessageType(
    val value: Int,
) {
    @SerializedName("0")
    Unknown(value = 0),

    @SerializedName("1")
    Text(value = 1),

    @SerializedName("2")
    Card(value = 2),

    @SerializedName("3")
    Image(value = 3),

    @SerializedName("4")
    Emoji(value = 4),

    @SerializedName("7")
    Conveyed(value = 7),
}
