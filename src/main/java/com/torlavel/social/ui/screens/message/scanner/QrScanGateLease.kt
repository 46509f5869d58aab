/*
 * Identifies one acquisition of the scan result gate by its id.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrScanGateLease(
    val acquisitionId: Long
)
