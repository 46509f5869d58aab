package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5DocumentId

/** A pending document identity: its [documentId] and [nonce]. */
data class H5PendingDocument(
    val documentId: H5DocumentId,
    val nonce: String,
)
