/*
 * Suspending storage for a user's own QR code, looked up by owner id.
 */
package com.torlavel.social.model.identity

interface OwnUserQrCache {
    suspend fun read(ownerUserId: String): OwnUserQrCode?

    suspend fun write(code: OwnUserQrCode)

    suspend fun clear()
}
