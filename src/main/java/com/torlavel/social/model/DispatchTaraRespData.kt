/*
 * Reply data with a session id and a message list left untyped as Any, so callers must cast each
 * element.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class DispatchTaraRespData(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("messages")
    val messages: List<Any>,
)
