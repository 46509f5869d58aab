package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/**
 * Owns all mutable H5 document state while the page is current when `state == Active`.
 */
internal class H5DocumentSession(
    initialAccessFingerprint: H5AccessRuleFingerprint,
    initialCredential: AuthCredentialSnapshot.LoggedIn
) {
    private var credential: AuthCredentialSnapshot.LoggedIn = initialCredential
    private val requestIds = linkedSetOf<String>()
    private val pendingRequests = linkedMapOf<String, PendingRequest>()
    var state: User = User.Idle
        private set

    init {
        // Fingerprints must be 64 characters long.
        require(initialAccessFingerprint.value.length == 64)
    }

    val activeBinding: H5DocumentBinding?
        get() = (state as? User.Active)?.binding

    val isBridgeReady: Boolean
        get() = (state as? User.Active)?.bridgeReady == true

    /**
     * Removes a response target and enables bridge readiness only after response delivery.
     */
    fun completeRequest(requestId: String, delivered: Boolean): Boolean {
        val request = pendingRequests.remove(requestId) ?: return false
        // Readiness only flips after a delivered GetAppContext response; an undelivered one still
        // frees its target.
        if (delivered && request.method == H5BridgeMethod.GetAppContext) {
            // If the session left Active meanwhile, the request is removed but the call reports
            // false.
            state = (state as? User.Active)?.copy(bridgeReady = true) ?: return false
        }
        return true
    }

    /**
     * Updates the current Native fact or drains an admission that has lost its rule basis.
     */
    fun updateAccessRule(fingerprint: H5AccessRuleFingerprint, ruleExists: Boolean): RevocationSnapshot {
        val active = state as? User.Active ?: return RevocationSnapshot.Empty
        // A missing rule drains pending requests but keeps the binding.
        if (!ruleExists) return drainPendingRequests(evictBinding = false)
        state = active.copy(
            binding = active.binding.copy(accessFingerprint = fingerprint)
        )
        return RevocationSnapshot.Cleared
    }

    /**
     * Updates the delivered revision or drains an admission whose user identity has changed.
     */
    fun updateCredential(next: AuthCredentialSnapshot): CredentialRevocation {
        val active = state as? User.Active
        val loggedIn = next as? AuthCredentialSnapshot.LoggedIn
        if (
            active == null ||
            loggedIn == null ||
            !loggedIn.hasSameOwner(credential)
        ) {
            val revoked = drainPendingRequests(evictBinding = true)
            return CredentialRevocation.Revoked(
                requestIds = (revoked as? RevocationSnapshot.RevokedRequests)?.requestIds.orEmpty(),
                evictBinding = true
            )
        }
        // Same owner and identical snapshot, so no new revision is reported.
        if (loggedIn == credential) return CredentialRevocation.Unchanged

        // The session credential and the binding's copy are kept in step so later owner checks
        // compare against the delivered revision.
        credential = loggedIn
        state = active.copy(binding = active.binding.copy(credential = loggedIn))
        return CredentialRevocation.Revision(loggedIn.credentialRevision)
    }

    /**
     * Invalidates the admission boundary and drains every request target.
     */
    fun drainPendingRequests(evictBinding: Boolean): RevocationSnapshot {
        // Draining is one-shot: once revoked, later drains return Empty and keep the original
        // documentId.
        if (state is User.Revoked) return RevocationSnapshot.Empty
        val documentId = when (val current = state) {
            is User.Active -> current.binding.documentId
            is User.Candidate -> current.documentId
            is User.Revoked -> current.documentId
            User.Idle -> null
        }
        // Snapshot ids before clearing so callers can fail each removed target.
        val requestIds = pendingRequests.keys.toList()
        pendingRequests.clear()
        state = User.Revoked(documentId)
        return RevocationSnapshot.RevokedRequests(requestIds, evictBinding)
    }

    private data class PendingRequest(
        val method: H5BridgeMethod,
        val binding: H5BridgeRequestBinding
    )

    private companion object {
        const val MAX_REQUESTS_PER_DOCUMENT = 1024
    }
}
