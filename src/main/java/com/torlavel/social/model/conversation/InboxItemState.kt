/*
 * Visibility states of an inbox item; Gson writes each constant as its annotated numeric string,
 * and value holds that number as an Int.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class InboxItemState(
    val value: Int,
) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Visible(1),

    @SerializedName("2")
    PendingFirstRealMessage(2),

    @SerializedName("3")
    UserHidden(3),

    @SerializedName("4")
    UserDeleted(4),
}
