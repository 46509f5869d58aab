/*
 * Represents credentials as either logged out, or logged in with an owner id and token, and tags
 * each state with a revision number.
 */
package com.android.basiclib.auth

/**
 * 登录凭证快照，作为一个不可变整体发布。
 */
sealed interface AuthCredentialSnapshot {
    val credentialRevision: Long

    data class LoggedOut(
        override val credentialRevision: Long
    ) : AuthCredentialSnapshot

    data class LoggedIn(
        val ownerUserId: String,
        val token: String,
        override val credentialRevision: Long
    ) : AuthCredentialSnapshot {
        /**
         * Redacts owner id and token so logging a snapshot shows only its revision.
         */
        override fun toString(): String =
            "AuthCredentialSnapshot.LoggedIn(ownerUserId=<redacted>, token=<redacted>, credentialRevision=$credentialRevision)"
    }
}
