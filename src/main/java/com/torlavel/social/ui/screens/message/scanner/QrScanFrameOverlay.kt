/*
 * Draws the scanner viewfinder as a 30% black layer over the whole area. A 280 dp square with 16
 * dp corners is then erased from it with BlendMode.Clear.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Dims the preview and clears a rounded square window in the middle.
internal object QrScanFrameOverlay : (DrawScope) -> Unit {
    override fun invoke(receiver: DrawScope) {
        receiver.drawRect(Color.Black.copy(alpha = 0.3f))
        val frameSize = receiver.run { 280.dp.toPx() }
        val rect =
            Size(frameSize, frameSize)
        // The window is centred, then shifted left by half a dp. For example, on a 1080 px width
        // at density 2.625, 280 dp is 735 px, so x = (1080 − 735) / 2 − 1.3125 ≈ 171.19.
        receiver.drawRoundRect(
            color = Color.Transparent,
            topLeft = Offset(
                x = (receiver.size.width - frameSize) / 2f - receiver.run { 0.5.dp.toPx() },
                y = (receiver.size.height - frameSize) / 2f,
            ),
            size = rect,
            cornerRadius = CornerRadius(receiver.run { 16.dp.toPx() }),
            blendMode = BlendMode.Clear,
        )
    }
}
