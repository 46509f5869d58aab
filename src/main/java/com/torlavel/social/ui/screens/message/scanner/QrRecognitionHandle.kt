/*
 * Pairs the result-gate lease with a coordinator lease of caller-chosen type.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrRecognitionHandle<Lease : Any>(
    val gateLease: QrScanGateLease,
    val coordinatorLease: Lease
)
