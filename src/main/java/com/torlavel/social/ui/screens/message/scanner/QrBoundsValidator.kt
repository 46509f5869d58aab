/*
 * Accepts bounds only when all edges are finite and both width and height are positive. For
 * example, left 10 with right 10 fails.
 */
package com.torlavel.social.ui.screens.message.scanner

internal object QrBoundsValidator {
    fun isValidBounds(bounds: QrScannerBounds): Boolean =
        bounds.left.isFinite() &&
            bounds.top.isFinite() &&
            bounds.right.isFinite() &&
            bounds.bottom.isFinite() &&
            bounds.left < bounds.right &&
            bounds.top < bounds.bottom
}
