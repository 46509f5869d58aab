/*
 * Holds one beam shape's pixel baselines, size multipliers, color stops and an optional fixed
 * horizontal fraction.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardBeamBlob(
    val fixedXFraction: Float?,
    val yOffsetBaselinePx: Float,
    val widthBaselinePx: Float,
    val widthMultiplier: IdentityCardBeamMultiplier,
    val heightBaselinePx: Float,
    val heightMultiplier: IdentityCardBeamMultiplier,
    val stops: List<IdentityCardBeamColorStop>,
)
