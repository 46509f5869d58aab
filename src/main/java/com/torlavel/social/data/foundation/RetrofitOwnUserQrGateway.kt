/*
 * Asks the foundation API to get or create a user QR code and maps the reply into an OwnUserQrCode
 * tagged with the caller's trimmed owner id. Request and mapping failures both travel as a failed
 * Result.
 */
package com.torlavel.social.data.foundation

import com.torlavel.social.model.identity.OwnUserQrCode
import com.torlavel.social.model.identity.OwnUserQrGateway

class RetrofitOwnUserQrGateway(
    private val api: FoundationApi,
) : OwnUserQrGateway {

    override suspend fun getOrCreate(ownerUserId: String): Result<OwnUserQrCode> {
        // Normalizes the owner id; an empty result fails without sending a request.
        val normalizedOwnerUserId = ownerUserId.trim()
        if (normalizedOwnerUserId.isEmpty()) {
            return Result.failure(IllegalArgumentException("Own QR owner must not be blank"))
        }

        // The request body is built with no arguments, so the owner id in the result comes from
        // the caller, not from the server.
        val response = executeFoundationRequest {
            api.getOrCreateUserQrCode(GetOrCreateUserQrCodeRequestDto())
        }.fold(
            onSuccess = { dto ->
                runCatching {
                    // A null url becomes an empty string, but a null expiry throws
                    // MalformedFoundationResponseException, which runCatching turns into a
                    // failure.
                    OwnUserQrCode(
                        ownerUserId = normalizedOwnerUserId,
                        url = dto.url.orEmpty(),
                        expiresAtEpochSeconds = dto.expiresAtEpochSeconds
                            ?: throw MalformedFoundationResponseException,
                    ).normalized()
                }
            },
            onFailure = { failure ->
                Result.failure(failure)
            },
        )

        // Runs on the combined result, so request failures and mapping failures both pass through
        // normalizeMalformedFailure.
        return response.normalizeMalformedFailure()
    }
}
