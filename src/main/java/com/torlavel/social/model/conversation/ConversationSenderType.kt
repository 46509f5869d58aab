/*
 * Member or sender type, mapped by Gson from the numeric strings 0 to 3. The avatar filters
 * compare members against User and Agent.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class ConversationSenderType(
    val value: Int,
) {
    @SerializedName("0")
    Unknown(value = 0),

    @SerializedName("1")
    User(value = 1),

    @SerializedName("2")
    Agent(value = 2),

    @SerializedName("3")
    System(value = 3),
}
