package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Messages are typed as Any, so callers must check each element's type.
 */
data class DispatchTaraRespData(
    @u3007Ooo("session_id")
    val sessionId: String,
    @u3007Ooo("messages")
    val messages: List<Any>,
)
