/*
 * Glow radii, edge alpha, source width and compositing padding in baseline points, plus a fallback
 * band count of 48.
 */
package com.torlavel.social.ui.screens.profile.card

internal object GlowConstants {
    const val OuterGlowRadiusBaselinePt = 17.4f
    const val InnerGlowRadiusBaselinePt = 15f
    const val InnerGlowEdgeAlpha = 0.6f
    const val InnerGlowSourceWidthBaselinePt = 15f
    const val StaticGlowCompositingHorizontalPaddingBaselinePt = 24f
    const val StaticGlowCompositingVerticalPaddingBaselinePt = 84f
    const val InnerGlowFallbackBandCount = 48
}
