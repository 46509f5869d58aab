/*
 * One traveling-beam blob: its offset and size in baseline pixels, plus its color stops.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardTravelingBeamBlob(
    val offsetXBaselinePx: Float,
    val offsetYBaselinePx: Float,
    val widthBaselinePx: Float,
    val heightBaselinePx: Float,
    val stops: List<IdentityCardBeamColorStop>,
)
