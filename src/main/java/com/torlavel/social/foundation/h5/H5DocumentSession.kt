/*
 * Holds one H5 document's state and the response targets of its pending bridge calls. A credential
 * or access-rule update either refreshes the Active binding in place or drains every pending
 * request and moves the state to Revoked. completeRequest removes a target and, after a
 * GetAppContext response, can mark the bridge ready. Once the state is Revoked, draining returns
 * Empty.
 */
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
    internal val requestIds = linkedSetOf<String>()
    internal val pendingRequests = linkedMapOf<String, PendingRequest>()
    var state: H5SessionState = H5SessionState.Idle
        internal set

    init {
        // Throws IllegalArgumentException unless the fingerprint value is exactly 64 characters.
        require(initialAccessFingerprint.value.length == 64)
    }

    val activeBinding: H5DocumentBinding?
        get() = (state as? H5SessionState.Active)?.binding

    val isBridgeReady: Boolean
        get() = (state as? H5SessionState.Active)?.bridgeReady == true

    /**
     * Removes a response target and enables bridge readiness only after response delivery.
     */
    fun completeRequest(requestId: String, markBridgeReady: Boolean): Boolean {
        val request = pendingRequests.remove(requestId) ?: return false
        if (markBridgeReady && request.method == H5BridgeMethod.GetAppContext) {
            state = (state as? H5SessionState.Active)?.copy(bridgeReady = true) ?: return false
        }
        return true
    }

    /**
     * Updates the current Native fact or drains an admission that has lost its rule basis.
     */
    fun updateAccessRule(fingerprint: H5AccessRuleFingerprint, ruleExists: Boolean): RevocationSnapshot {
        val active = state as? H5SessionState.Active ?: return RevocationSnapshot.Empty
        // A missing rule revokes the session but keeps the binding (evictBinding = false).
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
        val active = state as? H5SessionState.Active
        val loggedIn = next as? AuthCredentialSnapshot.LoggedIn
        // A non-Active state, logout or change of owner all revoke the session and close the
        // container.
        if (
            active == null ||
            loggedIn == null ||
            !loggedIn.hasSameOwner(credential)
        ) {
            val revoked = drainPendingRequests(evictBinding = true)
            return CredentialRevocation.Revoked(
                requestIds = (revoked as? RevocationSnapshot.RevokedRequests)?.requestIds.orEmpty(),
                closeContainer = true
            )
        }
        // An identical snapshot is left alone, and the state is not rewritten.
        if (loggedIn == credential) return CredentialRevocation.Unchanged

        credential = loggedIn
        state = active.copy(binding = active.binding.copy(credential = loggedIn))
        return CredentialRevocation.Refreshed(loggedIn.credentialRevision)
    }

    /**
     * Invalidates the admission boundary and drains every request target.
     */
    fun drainPendingRequests(evictBinding: Boolean): RevocationSnapshot {
        // Draining twice is harmless, because a second call returns Empty and changes nothing.
        if (state is H5SessionState.Revoked) return RevocationSnapshot.Empty
        val documentId = when (val current = state) {
            is H5SessionState.Active -> current.binding.documentId
            is H5SessionState.Candidate -> current.documentId
            is H5SessionState.Revoked -> current.documentId
            H5SessionState.Idle -> null
        }
        // Keys are copied in insertion order before the clear. For example, pending a and b under
        // Candidate(d) give RevokedRequests([a, b], evict) and the state becomes Revoked(d).
        val requestIds = pendingRequests.keys.toList()
        pendingRequests.clear()
        state = H5SessionState.Revoked(documentId)
        return RevocationSnapshot.RevokedRequests(requestIds, evictBinding)
    }

    internal data class PendingRequest(
        val method: H5BridgeMethod,
        val binding: H5BridgeRequestBinding
    )

    private companion object {
        const val MAX_REQUESTS_PER_DOCUMENT = 1024
    }
}
