package com.torlavel.social.net

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.WebSocketAuthContext

internal class WebSocketAuthProvider(
    private val manager: UserManager,
) : () -> WebSocketAuthContext? {
    override fun invoke(): WebSocketAuthContext? {
        // Reads the user id, token and login flag from one credential snapshot, so they come
        // from a single consistent state.
        return (UserManager.getAuthCredentialSnapshot() as? AuthCredentialSnapshot.LoggedIn).let { snapshot ->
            val userId = snapshot?.ownerUserId
            val token = snapshot?.token
            val loggedIn = snapshot != null
            // Both the user id and the token must be non-blank once trimmed.
            val trimmedUserId = if (loggedIn) userId?.trim()?.takeIf { it.isNotEmpty() } else null
            // The token is only checked when a usable user id exists; a blank value in either
            // yields null, meaning no authenticated connection.
            val trimmedToken = if (trimmedUserId != null) token?.trim()?.takeIf { it.isNotEmpty() } else null
            if (trimmedUserId == null || trimmedToken == null) {
                null
            } else {
                WebSocketAuthContext(trimmedUserId, trimmedToken)
            }
        }
    }
}
