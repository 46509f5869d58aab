package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's QR link and when it expires, in epoch seconds.
 */
data class GetOrCreateUserQrCodeResponseDto(
    @SerializedName("url")
    val url: String?,
    @SerializedName("expires_at")
    val expiresAtEpochSeconds: Long?,
)
