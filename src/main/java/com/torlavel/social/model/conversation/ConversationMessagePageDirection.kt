/*
 * Paging direction for message loads, which Gson maps to the strings "1" and "2", matching value.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class ConversationMessagePageDirection(
    val value: Int,
) {
    @SerializedName("1")
    Backward(value = 1),

    @SerializedName("2")
    Forward(value = 2),
}
