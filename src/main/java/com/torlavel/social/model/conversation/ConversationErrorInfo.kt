/*
 * Gson-mapped error payload pairing a numeric code with optional msg text.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationErrorInfo(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("msg")
    val message: String? = null
)
