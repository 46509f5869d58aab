/*
 * Kind of server push, mapped by Gson from the numeric strings 0 to 3, with Unknown at 0. Value
 * mirrors the serialized number.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class ConversationPushType(
    val value: Int,
) {
    @SerializedName("0")
    Unknown(value = 0),

    @SerializedName("1")
    MessageUpsert(value = 1),

    @SerializedName("2")
    InboxChanged(value = 2),

    @SerializedName("3")
    RelationshipChanged(value = 3),
}
