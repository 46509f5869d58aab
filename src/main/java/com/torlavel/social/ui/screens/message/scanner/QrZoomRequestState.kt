package com.torlavel.social.ui.screens.message.scanner

import com.google.common.util.concurrent.ListenableFuture

/**
 * Pending zoom future, if any, and the zoom ratio requested (default 1).
 */
internal data class QrZoomRequestState(
    val currentRequest: ListenableFuture<Void>? = null,
    val requestedRatio: Float = 1f
)
