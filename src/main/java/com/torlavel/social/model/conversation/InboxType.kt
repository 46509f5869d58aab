/*
 * Kinds of inbox entries, from chats to notification and help boxes; Gson maps each constant to
 * its annotated numeric string, and value holds the same number as an Int.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class InboxType(
    val value: Int,
) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Chat(1),

    @SerializedName("2")
    ChatWithMyAgentBox(2),

    @SerializedName("3")
    DailyFortune(3),

    @SerializedName("4")
    InteractionBox(4),

    @SerializedName("5")
    SystemNotificationBox(5),

    @SerializedName("6")
    TaraHelpBox(6),
}
