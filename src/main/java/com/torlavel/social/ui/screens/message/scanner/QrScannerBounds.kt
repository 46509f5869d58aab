/*
 * Edges of a rectangle given as left, top, right and bottom floats.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrScannerBounds(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
