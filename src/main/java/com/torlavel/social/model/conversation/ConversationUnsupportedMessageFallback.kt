package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * By default the fallback is shown, because hidden is false, with no text given.
 */
data class ConversationUnsupportedMessageFallback(
    @SerializedName("hidden")
    val hidden: Boolean = false,
    @SerializedName("text")
    val text: String? = null,
)
