/*
 * Composable lambda that renders one QrScannerAction from the stored label, icon resource, enabled
 * flag and click handler.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.Composable

private class QrScannerActionLambda(
    val label: String,
    val iconRes: Int,
    val enabled: Boolean,
    val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        QrScannerAction(
            iconRes = iconRes,
            label = label,
            onClick = onClick,
            enabled = enabled,
        )
    }
}
