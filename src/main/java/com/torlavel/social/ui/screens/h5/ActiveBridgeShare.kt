/*
 * Pairs an H5 document id with a deferred that receives that share's terminal outcome when
 * completed.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5DocumentId
import com.torlavel.social.foundation.h5.H5ShareTerminal
import kotlinx.coroutines.CompletableDeferred

internal data class ActiveBridgeShare(
    val documentId: H5DocumentId,
    val terminal: CompletableDeferred<H5ShareTerminal>,
)
