package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Both ids default to null, so either can be omitted on construction.
 */
data class RefreshTokenRequest(
    @u3007Ooo("jpush_rid")
    val jpushRid: String? = null,
    @u3007Ooo("oaid")
    val oaid: String? = null,
)
