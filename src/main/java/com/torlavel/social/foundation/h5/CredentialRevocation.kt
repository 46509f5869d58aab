/*
 * A sealed result with three cases: Unchanged, Refreshed carrying a credential revision, and
 * Revoked carrying request ids plus a closeContainer flag.
 */
package com.torlavel.social.foundation.h5

internal sealed interface CredentialRevocation {
    object Unchanged : CredentialRevocation

    data class Refreshed(
        val credentialRevision: Long,
    ) : CredentialRevocation

    data class Revoked(
        val requestIds: List<String>,
        val closeContainer: Boolean,
    ) : CredentialRevocation
}
