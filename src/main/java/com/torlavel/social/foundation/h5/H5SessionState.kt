/*
 * Sealed states of an H5 session: idle, a candidate document with its nonce and start URL, an
 * active document binding, or revoked.
 */
package com.torlavel.social.foundation.h5

internal sealed interface H5SessionState {
    object Idle : H5SessionState

    data class Candidate(
        val documentId: H5DocumentId,
        val documentNonce: String,
        val startedUrl: String,
    ) : H5SessionState

    data class Active(
        val binding: H5DocumentBinding,
        val bridgeReady: Boolean,
        val terminalRequestId: String? = null,
    ) : H5SessionState

    data class Revoked(
        val documentId: H5DocumentId?,
    ) : H5SessionState
}
