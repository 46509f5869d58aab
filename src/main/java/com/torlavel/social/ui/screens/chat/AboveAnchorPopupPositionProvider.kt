package com.torlavel.social.ui.screens.chat

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Renders a [androidx.compose.ui.window.Popup] *above* the anchor by aligning its horizontal
 * center with the anchor's horizontal center and its bottom edge with the anchor's top edge.
 * Falls back to clamping on-screen if there's no room above (so the popup never gets drawn
 * off the top of the window).
 */
class AboveAnchorPopupPositionProvider(
    val anchorBounds: IntRect,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Positions against the bounds given at construction, not the layout-supplied ones.
        val x = this.anchorBounds.left + (this.anchorBounds.width / 2) - (popupContentSize.width / 2)
        // With too little room above, y is pinned to 0, so the popup may then overlap the anchor.
        // Example: anchor top 50, popup height 80 gives y = 0.
        val y = (this.anchorBounds.top - popupContentSize.height).coerceAtLeast(0)
        // Centering can push x past either window edge; clamping keeps the popup fully on screen
        // horizontally. Example: anchor left 100, width 40, popup width 60 gives x = 90.
        return IntOffset(
            x = x.coerceIn(0, windowSize.width - popupContentSize.width),
            y = y,
        )
    }
}
