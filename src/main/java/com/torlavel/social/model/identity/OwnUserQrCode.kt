/*
 * Holds one user's QR link and its expiry, checked and trimmed on demand.
 */
package com.torlavel.social.model.identity

data class OwnUserQrCode(
    val ownerUserId: String,
    val url: String,
    val expiresAtEpochSeconds: Long,
) {
    /**
     * Throws IllegalArgumentException for a blank owner or URL or a negative expiry; otherwise
     * returns a copy with both strings trimmed, so " a " becomes "a".
     */
    fun normalized(): OwnUserQrCode {
        require(ownerUserId.isNotBlank()) { "Own QR owner must not be blank" }
        require(url.isNotBlank()) { "Own QR URL must not be blank" }
        require(expiresAtEpochSeconds >= 0L) { "Own QR expiry must not be negative" }
        return copy(ownerUserId = ownerUserId.trim(), url = url.trim())
    }

    override fun toString(): String {
        // Owner id and URL are hidden so that logs show only the expiry.
        return "OwnUserQrCode(ownerUserId=<redacted>, url=<redacted>, " +
            "expiresAtEpochSeconds=$expiresAtEpochSeconds)"
    }
}
