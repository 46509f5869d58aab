/*
 * Captures one animation frame's entrance, scan and beam values, including whether the scan has
 * finished and the beam is on.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardMotionFrame(
    val entranceProgress: Float,
    val entranceRotationYDegrees: Float,
    val entranceTranslationCardHeights: Float,
    val entranceScale: Float,
    val entranceAlpha: Float,
    val scanProgress: Float,
    val scanGlowAlpha: Float,
    val scanComplete: Boolean,
    val beamEnabled: Boolean,
    val beamAlpha: Float,
    val beamCycleProgress: Float,
)
