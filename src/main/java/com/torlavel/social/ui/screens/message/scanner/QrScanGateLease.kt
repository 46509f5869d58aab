package com.torlavel.social.ui.screens.message.scanner

/**
 * Identifies one acquisition of the scan result gate.
 */
internal data class QrScanGateLease(
    val acquisitionId: Long
)
