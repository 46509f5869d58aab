/*
 * Declares the card surface composable: card content, an optional QR image with refresh and retry
 * inputs, scan and beam animation values, tilt, and design scale.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap

@Composable
private fun IdentityCardSurface(
    content: IdentityCardContent,
    qr: ImageBitmap?,
    qrRefreshing: Boolean,
    qrCanRetry: Boolean,
    onQrRetry: () -> Unit,
    scanProgress: Float,
    scanGlowAlpha: Float,
    beamAlpha: Float,
    beamTimeMillis: Long,
    tiltX: Float,
    tiltY: Float,
    designScale: Float,
) {
}
