/*
 * Tuning values for the card's motion: tilt gain and limit, smoothing, the return spring, and the
 * timing, curves and sizes of the entrance, scan and beam effects, measured in design units or
 * card heights. The page times follow from the durations. The entrance starts at 416 ms and ends
 * at 416 + 1050 = 1466. The scan starts 150 ms in, at 566, and completes at 416 + 1612 = 2028. The
 * beam starts 100 ms later, at 2128, which is 1712 ms after the entrance start.
 */
package com.torlavel.social.ui.screens.profile.card

import kotlin.math.sqrt

internal object IdentityCardMotion {
    const val tiltGain = 0.45f
    const val maxTiltDegrees = 8f
    const val dragDegreesPerCard = 40f
    const val smoothingSnapEpsilon = 0.01f
    const val returnSpringStiffness = 280f
    const val returnSpringDamping = 24f
    const val returnDurationMillis = 650L
    const val scanDelayMillis = 150L
    const val scanEffectDurationMillis = 1612L
    const val beamDelayMillis = 100L
    const val beamDurationMillis = 4500L
    const val beamFadeInDurationMillis = 600L
    const val beamFadeCurveX1 = 0.25f
    const val beamFadeCurveY1 = 0.1f
    const val beamFadeCurveX2 = 0.25f
    const val beamFadeCurveY2 = 1f
    const val entranceInitialAlpha = 0.001f
    const val entranceInitialScale = 0.9f
    const val entranceInitialRotationYDegrees = -180f
    const val entranceInitialTranslationCardHeights = 1f
    const val entranceDurationMillis = 1050L
    const val entranceCurveX1 = 0.16f
    const val entranceCurveY1 = 1f
    const val entranceCurveX2 = 0.3f
    const val entranceCurveY2 = 1f
    const val scanStartPageMillis = 566L
    const val beamStartMotionMillis = 1712L
    const val beamStartPageMillis = 2128L
    const val entranceStartPageMillis = 416L
    /**
     * Halfway through the entrance: 416 + 1050 / 2 = 941.
     */
    const val entranceMidpointPageMillis = 941L
    const val entranceEndPageMillis = 1466L
    const val scanCompletePageMillis = 2028L
    const val floatingOffsetDesignUnits = 84f
    const val floatingCameraDistanceCardHeights = 2.2222223f
    const val outerCameraDistanceCardHeights = 1.8181818f
    const val floatingRotationFactor = 0.24f
    const val scanGridMaskMidpointAlpha = 0.44f
    const val scanVerticalGridSpacingDesignUnits = 10f
    const val scanHorizontalGridSpacingDesignUnits = 8f
    const val scanTravelDurationMillis = 1301L
    const val scanLineHeightDesignUnits = 3f
    /**
     * Half of the 3-unit line height, 1.5, which puts the line's center on its position.
     */
    const val scanLineCenterOffsetDesignUnits = scanLineHeightDesignUnits / 2f
    const val scanGlowFadeDurationMillis = 160L
    const val scanLineCoreOpacity = 0.64f
    const val scanLineInnerShadowOpacity = 0.4f
    const val scanLineInnerShadowRadiusDesignUnits = 1f
    const val scanLineOuterShadowOpacity = 0.22f
    const val scanLineOuterShadowRadiusDesignUnits = 20f
    const val scanGlowVerticalOffsetDesignUnits = -61.5f
    const val scanGlowPaddingDesignUnits = 32f
    const val scanGlowTextureHeightDesignUnits = 192f
    const val scanGlowBodyHeightDesignUnits = 128f

    const val backplateOffsetDesignUnits = 24f
    const val backplateScale = 0.9708738f

    const val designWidth = 520f
    const val designHeight = 766.73267f

    const val referenceSmoothingFactor = 0.12f
    const val referenceFrequencyHz = 60f
    /**
     * The damping-ratio formula with unit mass gives 24 / (2 × √280) ≈ 0.717. A ratio below 1
     * means the spring is underdamped.
     */
    val returnSpringDampingRatio = returnSpringDamping / (2f * sqrt(returnSpringStiffness))
    const val reconciliationStatus = "demo-reference-device-pending"
}
