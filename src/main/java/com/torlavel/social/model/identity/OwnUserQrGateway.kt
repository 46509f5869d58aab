/*
 * Suspending remote lookup of an owner's QR code, with failures wrapped in Result.
 */
package com.torlavel.social.model.identity

interface OwnUserQrGateway {
    suspend fun getOrCreate(ownerUserId: String): Result<OwnUserQrCode>
}
