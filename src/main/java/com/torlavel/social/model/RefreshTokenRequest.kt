/*
 * Token refresh request carrying optional jpush_rid and oaid strings, each null unless given.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("jpush_rid")
    val jpushRid: String? = null,
    @SerializedName("oaid")
    val oaid: String? = null,
)
