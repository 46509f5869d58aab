/*
 * requireValid throws IllegalArgumentException for a blank token; otherwise it returns the same
 * request, so it can be chained.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

/**
 * Asks the server what a scanned QR token stands for.
 */
data class ResolveUserQrCodeRequestDto(
    @SerializedName("token")
    val token: String,
) {
    fun requireValid(): ResolveUserQrCodeRequestDto {
        require(token.isNotBlank()) { "ResolveUserQrCode requires a token" }
        return this
    }
}
