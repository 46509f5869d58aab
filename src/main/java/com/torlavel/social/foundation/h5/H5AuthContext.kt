/*
 * Models what an H5 page may know about sign-in: either a logged-in user with an id, a token and
 * an optional expiry time, or a logged-out state.
 */
package com.torlavel.social.foundation.h5

public sealed interface H5AuthContext {
    public data class LoggedIn(
        val userId: String,
        val token: String,
        val expiresAtMs: Long?,
    ) : H5AuthContext {
        /**
         * Hides the user id and token from logs and reports only whether an expiry is set.
         */
        override fun toString(): String =
            "H5AuthContext.LoggedIn(userId=<redacted>, token=<redacted>, hasExpiresAtMs=${expiresAtMs != null})"
    }

    public object LoggedOut : H5AuthContext
}
