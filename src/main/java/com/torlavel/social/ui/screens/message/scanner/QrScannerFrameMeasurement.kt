package com.torlavel.social.ui.screens.message.scanner

/**
 * Window-space scanner bounds paired with the epoch they were measured in.
 */
internal data class QrScannerFrameMeasurement(
    val boundsInWindow: QrScannerBounds,
    val epoch: Long
)
