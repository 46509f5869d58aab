/*
 * Delivery state of a message, which Gson maps to the numeric string shown on each constant, and
 * value holds the same number. The three unsent states, retryable, sending and failed, are the
 * negative ones.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class ConversationMessageStatus(
    val value: Int,
) {
    @SerializedName("-2")
    SendRetryable(value = -2),

    @SerializedName("-1")
    Sending(value = -1),

    @SerializedName("0")
    Normal(value = 0),

    @SerializedName("2")
    Blocked(value = 2),

    @SerializedName("3")
    Recalled(value = 3),

    @SerializedName("-3")
    SendFailed(value = -3),
}
