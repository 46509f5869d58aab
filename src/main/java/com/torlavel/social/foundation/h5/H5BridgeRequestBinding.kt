/*
 * Ties a request to a document id and credential revision; constructible only within the module.
 */
package com.torlavel.social.foundation.h5

data class H5BridgeRequestBinding internal constructor(
    val documentId: H5DocumentId,
    val credentialRevision: Long
)
