/*
 * Holds the position, size and ARGB color of one beam blob in baseline layout units.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardInnerBeamBlob(
    val offsetXBaselinePx: Float,
    val offsetYBaselinePx: Float,
    val widthBaselinePx: Float,
    val heightBaselinePx: Float,
    val colorArgb: Int
)
