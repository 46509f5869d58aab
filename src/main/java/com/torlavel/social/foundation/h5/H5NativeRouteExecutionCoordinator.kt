/*
 * Checks that the logged-in owner still matches the expected credential, resolves the JSON payload
 * into a native destination, and hands that destination to a publisher. Control runs straight
 * through: credential capture, owner check, resolution, then publication, and each failure returns
 * an H5BridgeResult.Error with a code. The credential supplier is called once at the start and
 * again inside the liveness check given to the publisher, so a logout or owner change while
 * publishing can still be seen.
 */
package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.torlavel.social.ui.navigation.AndroidH5NativeRouteAuthority
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

internal class H5NativeRouteExecutionCoordinator(
    private val resolver: H5NativeRouteResolver = H5NativeRouteResolver(),
    internal val captureCredential: () -> AuthCredentialSnapshot,
) {
    suspend fun resolveAndPublish(
        payload: JsonObject,
        expectedCredential: AuthCredentialSnapshot.LoggedIn,
        expectedSubject: String,
        authority: AndroidH5NativeRouteAuthority,
        publisher: H5NativeNavigationPublisher,
        isSubmitActive: MutableStateFlow<Boolean>,
        isRequestCurrent: (AuthCredentialSnapshot.LoggedIn) -> Boolean,
    ): H5BridgeResult {
        // A snapshot that is not LoggedIn stops here with NotLoggedIn, before any resolution is
        // tried.
        val current = captureCredential() as? AuthCredentialSnapshot.LoggedIn
            ?: return H5BridgeResult.Error(H5BridgeErrorCode.NotLoggedIn)
        if (!current.hasSameOwner(expectedCredential)) {
            return H5BridgeResult.Error(H5BridgeErrorCode.BridgeRevoked)
        }

        val resolution = resolver.resolve(
            json = payload,
            currentUserId = current.ownerUserId,
            authority = authority,
        )
        if (resolution is H5ResolveResult.H5ErrorResult) {
            return H5BridgeResult.Error(resolution.code)
        }
        val resolved = resolution as H5ResolveResult.H5ResolvedResult

        // Checked again by the publisher, since the login may change while the route is published.
        val publicationIsActive: suspend () -> Boolean = {
            val latest = captureCredential() as? AuthCredentialSnapshot.LoggedIn
            latest != null && latest.hasSameOwner(current) && isRequestCurrent(latest)
        }

        // A successful publish returns an empty JSON object, and a publisher error passes its code
        // through unchanged.
        return when (
            val result = publisher.publish(
                expectedSubject,
                publicationIsActive,
                resolved.destination,
                isSubmitActive,
            )
        ) {
            is H5PublishResult.Published -> H5BridgeResult.Success(buildJsonObject { })
            is H5PublishResult.Error -> H5BridgeResult.Error(result.code)
        }
    }
}
