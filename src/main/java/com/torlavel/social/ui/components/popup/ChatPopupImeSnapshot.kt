/*
 * Holds the host keyboard's current and target bottom inset, in pixels.
 */
package com.torlavel.social.ui.components.popup

data class ChatPopupImeSnapshot(
    val bottomPx: Int,
    val targetBottomPx: Int,
)
