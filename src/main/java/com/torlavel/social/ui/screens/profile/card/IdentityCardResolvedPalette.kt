/*
 * Holds resolved colors as ARGB ints: the originals, the glow endpoints and the border.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardResolvedPalette(
    val originalArgb: List<Int>,
    val glowStartArgb: Int,
    val glowEndArgb: Int,
    val borderArgb: List<Int>,
)
