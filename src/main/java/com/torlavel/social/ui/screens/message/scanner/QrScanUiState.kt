/*
 * Screen state for a QR scan, holding its phase, starting Idle.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrScanUiState(
    val phase: QrScanPhase = QrScanPhase.Idle
)
