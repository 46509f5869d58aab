/*
 * Outcome of committing a document, returned by onPageCommitted and mapped by
 * onBridgeCommitDecision to bridge availability Enabled or Disabled.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5DocumentBinding

/**
 * Authorization state of an H5 document: `Authorized` carries the bound [H5DocumentBinding],
 * otherwise the document is `Unauthorized`.
 */
internal sealed interface H5BridgeCommitDecision {
    /**
     * A single shared instance, because an unauthorized state carries no binding.
     */
    object Unauthorized : H5BridgeCommitDecision
    data class Authorized(val binding: H5DocumentBinding) : H5BridgeCommitDecision
}
