/*
 * Bundles three bottom inset measurements in pixels: the current value, the layout value and the
 * navigation bars' value.
 */
package com.torlavel.social.ui.screens

data class WindowBottomInsets(
    val currentBottomPx: Int,
    val layoutBottomPx: Int,
    val navigationBarsBottomPx: Int,
) {
    override fun toString(): String =
        "UpdateStatusImeInsets(currentBottomPx=$currentBottomPx, layoutBottomPx=$layoutBottomPx, navigationBarsBottomPx=$navigationBarsBottomPx)"
}
