/*
 * Resolves a QR token through the foundation API into a ResolvedUserQrCode. The token must pass
 * requireValid before any call is made. The reply's state is matched to a UserQrCodeState, and its
 * user info becomes a profile only when usable. Marker exceptions raised while mapping are
 * rewritten at the end into FoundationException values.
 */
package com.torlavel.social.data.foundation

import com.google.android.gms.common.internal.SocialHelpers
import com.torlavel.social.model.foundation.FoundationError
import com.torlavel.social.model.foundation.FoundationException
import com.torlavel.social.model.foundation.MalformedScope
import com.torlavel.social.model.foundation.UserQrCodeState
import app.profile.ResolvedUserQrCode
import app.profile.UserQrCodeResolver

class RetrofitUserQrGateway(
    private val api: FoundationApi,
) : UserQrCodeResolver {

    override suspend fun resolve(token: String): Result<ResolvedUserQrCode> {
        // A token that fails requireValid returns its exception unchanged, with no network call
        // and without the remapping below.
        val request = runCatching {
            ResolveUserQrCodeRequestDto(
                token = token,
            ).requireValid()
        }.getOrElse { failure ->
            return Result.failure(failure)
        }

        val response = executeFoundationRequest {
            api.resolveUserQrCode(request)
        }.fold(
            onSuccess = { payload ->
                runCatching {
                    val rawState = payload.state ?: throw MalformedFoundationResponseException
                    // The raw state must equal some entry's value exactly, or it fails with its
                    // text kept in UnsupportedFoundationTypeException.
                    val state = UserQrCodeState.values()
                        .firstOrNull { candidate -> candidate.value == rawState }
                        ?: throw UnsupportedFoundationTypeException(rawState)
                    // Missing user info, no converted profile, or a profile failing
                    // isFoundationUsable all give null.
                    val userProfile = payload.userInfo
                        ?.let { userInfo -> SocialHelpers.fetchedProfile(userInfo) }
                        ?.userProfile
                        ?.takeIf { profile -> profile.isFoundationUsable() }

                    // A valid code must come with a usable profile.
                    if (state == UserQrCodeState.Valid && userProfile == null) {
                        throw MalformedFoundationResponseException
                    }

                    ResolvedUserQrCode(
                        state = state,
                        userProfile = userProfile,
                    )
                }
            },
            onFailure = { failure ->
                Result.failure(failure)
            },
        )

        // A success returns as is; only failures are remapped.
        val failure = response.exceptionOrNull() ?: return response
        return Result.failure(
            when (failure) {
                // The malformed marker is matched as a single value and becomes a whole-response
                // error.
                MalformedFoundationResponseException -> FoundationException(
                    FoundationError.MalformedResponse(MalformedScope.Whole),
                )
                is UnsupportedFoundationTypeException -> FoundationException(
                    FoundationError.UnsupportedType(failure.rawValue),
                )
                else -> failure
            },
        )
    }
}
