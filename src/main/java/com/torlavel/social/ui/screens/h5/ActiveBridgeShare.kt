package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5DocumentId
import com.torlavel.social.foundation.h5.H5ShareTerminal
import kotlinx.coroutines.u30078u30070

/**
 * Ties a share terminal to the document it belongs to.
 */
internal data class ActiveBridgeShare(
    val documentId: H5DocumentId,
    val terminal: u30078u30070<H5ShareTerminal>,
)
