/*
 * Holds the tuning data and pure helper math for an animated bloom-and-stroke backdrop: size,
 * opacity and period constants, piecewise curves of (progress, value) points, and fixed lists of
 * gradient blobs. Time enters through phaseFraction, which turns a millisecond clock into a 0..1
 * position within a period. That position can be passed to sampleCurve to read a curve, with
 * optional ease-in-out. multiplierValue maps each blob's IdentityCardBeamMultiplier onto the
 * matching field of an IdentityCardBeamFrame, and hueRotationMatrix builds a 3x3 colour matrix
 * whose hue swings back and forth over time. No function here keeps state between calls.
 */
package com.torlavel.social.ui.screens.profile.card

import kotlin.jvm.JvmField
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The blob lists below are built by the private factory functions when the object is first
 * initialised, in declaration order.
 */
internal object BloomBackdrop {
    const val BaselineWidth = 303f
    const val BeamMaskRadiusXBaselinePx = 78f
    const val BeamMaskRadiusYBaselinePx = 60f
    const val BloomMaskRadiusXBaselinePx = 84f
    const val BloomMaskRadiusYBaselinePx = 110f
    const val FixedBloomHorizontalCompensation = 1.35f
    const val FixedBloomMinimumRadiusXBaselinePx = 14f
    const val FixedBloomVerticalCompensation = 0.48f
    const val MovingBloomHorizontalCompensation = 1.55f
    const val MovingBloomVerticalCompensation = 2.1f
    const val InnerEdgeMaskBaselinePx = 28f
    const val BorderRadiusBaselinePx = 42f
    const val StrokeWidthBaselinePx = 1f
    const val ColorSaturation = 1.2f
    const val ColorBrightness = 1.3f

    const val BloomOpacity = 0.8f
    const val InnerOpacity = 0.7f
    const val StrokeOpacity = 1.14f

    const val AndroidBeamOpacityCompensation = 0.5f

    const val BloomBlurBaselinePx = 8f
    const val SpikePeriodMillis = 5_985L
    const val Spike2PeriodMillis = 7_650L
    const val EdgeFadePeriodMillis = 4_500L
    const val TravelPeriodMillis = 4_500L
    const val BreathePeriodMillis = 5_850L
    const val BloomHueShiftPeriodMillis = 8_000L
    const val LineHueShiftPeriodMillis = 12_000L
    const val BloomHueRangeDegrees = 23f
    const val LineHueRangeDegrees = 13f


    /**
     * Rises steadily from 0.06 to 0.94, so unlike the looping curves its two ends differ and it is
     * meant for one-way progress.
     */
    val innerOpacityCurve: List<Pair<Float, Float>> = listOf(
        0.00f to 0.06f,
        0.10f to 0.15f,
        0.20f to 0.25f,
        0.30f to 0.35f,
        0.40f to 0.44f,
        0.50f to 0.50f,
        0.60f to 0.56f,
        0.70f to 0.65f,
        0.80f to 0.75f,
        0.90f to 0.85f,
        1.00f to 0.94f,
    )

    /**
     * Symmetric around 0.5, peaking at 1.5 and returning to 0.5 at both ends, so a wrapping phase
     * produces no jump.
     */
    val widthCurve: List<Pair<Float, Float>> = listOf(
        0.00f to 0.50f,
        0.10f to 0.80f,
        0.20f to 1.10f,
        0.30f to 1.30f,
        0.40f to 1.45f,
        0.50f to 1.50f,
        0.60f to 1.45f,
        0.70f to 1.30f,
        0.80f to 1.10f,
        0.90f to 0.80f,
        1.00f to 0.50f,
    )

    /**
     * The first and last values are both 0.80, so sampling with a phase that wraps from 1 back to
     * 0 stays continuous; the same holds for edgeFadeCurve (0.80) and lineOpacityCurve (1.20).
     */
    val movingBloomCurve: List<Pair<Float, Float>> = listOf(
        0.00f to 0.80f,
        0.25f to 1.25f,
        0.55f to 0.85f,
        0.80f to 1.30f,
        1.00f to 0.80f,
    )

    val edgeFadeCurve: List<Pair<Float, Float>> = listOf(
        0.00f to 0.80f,
        0.25f to 1.30f,
        0.50f to 0.90f,
        0.75f to 1.40f,
        1.00f to 0.80f,
    )

    val lineOpacityCurve: List<Pair<Float, Float>> = listOf(
        0.00f to 1.20f,
        0.25f to 0.70f,
        0.50f to 1.40f,
        0.75f to 0.80f,
        1.00f to 1.20f,
    )

    /**
     * The first seven blobs sit at fixed horizontal fractions from 0.08 to 0.92 in steps of 0.14,
     * each with its own colour. The last two have a null fixedXFraction and white stops fading to
     * zero. The eighth takes its height from SPIKE and its width from SPIKE2. The ninth takes its
     * height from TRAVEL_WIDTH and its width from BREATHE.
     */
    val bloomBlobs: List<IdentityCardBeamBlob> = listOf(
        createBeamBlob(fixedXFraction = 0.08f, yOffsetBaselinePx = -2f, widthBaselinePx = 0.8f, multiplier = IdentityCardBeamMultiplier.SPIKE, heightBaselinePx = 92f, colorArgb = 0xFFFF3C50.toInt(), startAlpha = 1.00f, midPosition = 0.30f, midAlpha = 1.00f, endPosition = 0.88f),
        createBeamBlob(fixedXFraction = 0.22f, yOffsetBaselinePx = -4f, widthBaselinePx = 10f, multiplier = IdentityCardBeamMultiplier.SPIKE2, heightBaselinePx = 35f, colorArgb = 0xFF28BEB4.toInt(), startAlpha = 0.98f, midPosition = 0.50f, midAlpha = 0.49f, endPosition = 0.95f),
        createBeamBlob(fixedXFraction = 0.36f, yOffsetBaselinePx = -3f, widthBaselinePx = 2f, multiplier = IdentityCardBeamMultiplier.INVERSE_SPIKE, heightBaselinePx = 72f, colorArgb = 0xFF6446FF.toInt(), startAlpha = 1.00f, midPosition = 0.40f, midAlpha = 1.00f, endPosition = 0.90f),
        createBeamBlob(fixedXFraction = 0.50f, yOffsetBaselinePx = -2f, widthBaselinePx = 14f, multiplier = IdentityCardBeamMultiplier.SPIKE2, heightBaselinePx = 28f, colorArgb = 0xFFFFAA28.toInt(), startAlpha = 0.59f, midPosition = 0.55f, midAlpha = 0.29f, endPosition = 0.96f),
        createBeamBlob(fixedXFraction = 0.64f, yOffsetBaselinePx = -4f, widthBaselinePx = 1.2f, multiplier = IdentityCardBeamMultiplier.INVERSE_SPIKE2, heightBaselinePx = 85f, colorArgb = 0xFF32C864.toInt(), startAlpha = 1.00f, midPosition = 0.35f, midAlpha = 1.00f, endPosition = 0.89f),
        createBeamBlob(fixedXFraction = 0.78f, yOffsetBaselinePx = -2f, widthBaselinePx = 7f, multiplier = IdentityCardBeamMultiplier.SPIKE, heightBaselinePx = 45f, colorArgb = 0xFFC832F0.toInt(), startAlpha = 0.91f, midPosition = 0.48f, midAlpha = 0.45f, endPosition = 0.94f),
        createBeamBlob(fixedXFraction = 0.92f, yOffsetBaselinePx = -3f, widthBaselinePx = 0.6f, multiplier = IdentityCardBeamMultiplier.INVERSE_SPIKE, heightBaselinePx = 60f, colorArgb = 0xFF288CFF.toInt(), startAlpha = 1.00f, midPosition = 0.42f, midAlpha = 1.00f, endPosition = 0.91f),
        IdentityCardBeamBlob(
            fixedXFraction = null,
            yOffsetBaselinePx = 1f,
            widthBaselinePx = 21f,
            heightMultiplier = IdentityCardBeamMultiplier.SPIKE,
            heightBaselinePx = 15f,
            widthMultiplier = IdentityCardBeamMultiplier.SPIKE2,
            stops = listOf(
                IdentityCardBeamColorStop(0.00f, 1.00f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.20f, 0.90f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.50f, 0.50f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(1.00f, 0.00f, 0xFFFFFFFF.toInt()),
            ),
        ),
        IdentityCardBeamBlob(
            fixedXFraction = null,
            yOffsetBaselinePx = 0f,
            widthBaselinePx = 42f,
            heightMultiplier = IdentityCardBeamMultiplier.TRAVEL_WIDTH,
            heightBaselinePx = 40f,
            stops = listOf(
                IdentityCardBeamColorStop(0.00f, 0.30f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.25f, 0.12f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.55f, 0.03f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.80f, 0.00f, 0xFFFFFFFF.toInt()),
            ),
            widthMultiplier = IdentityCardBeamMultiplier.BREATHE,
        ),
    )

    /**
     * The first entry is a white three-stop gradient that is already transparent at 0.65. Each
     * createStrokeBlob entry fades one colour from opaque at 0 to transparent at 1.
     */
    val strokeBlobs: List<IdentityCardTravelingBeamBlob> = listOf(
        IdentityCardTravelingBeamBlob(
            offsetXBaselinePx = 0f,
            offsetYBaselinePx = 2f,
            widthBaselinePx = 24f,
            heightBaselinePx = 28f,
            stops = listOf(
                IdentityCardBeamColorStop(0.00f, 0.38f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.30f, 0.12f, 0xFFFFFFFF.toInt()),
                IdentityCardBeamColorStop(0.65f, 0.00f, 0xFFFFFFFF.toInt()),
            ),
        ),
        createStrokeBlob(0f, 2f, 36f, 36f, 0xFFFF3264.toInt()),
        createStrokeBlob(39f, 0f, 30f, 32f, 0xFF28B4DC.toInt()),
        createStrokeBlob(-36f, 2f, 33f, 28f, 0xFF32C850.toInt()),
        createStrokeBlob(-54f, 0f, 29f, 34f, 0xFFB428F0.toInt()),
        createStrokeBlob(51f, -1f, 27f, 30f, 0xFFFFA01E.toInt()),
        createStrokeBlob(21f, 1f, 36f, 24f, 0xFF6446FF.toInt()),
        createStrokeBlob(-21f, 0f, 30f, 22f, 0xFF288CFF.toInt()),
        createStrokeBlob(66f, 1f, 25f, 28f, 0xFFF032B4.toInt()),
        createStrokeBlob(-66f, -1f, 23f, 30f, 0xFF1EB9AA.toInt()),
    )

    /**
     * The x offsets here reuse, one for one, the offsets of the nine coloured stroke blobs above
     * (0, 39, -36, -54, 51, 21, -21, 66, -66).
     */
    val innerBlobs: List<IdentityCardInnerBeamBlob> = listOf(
        IdentityCardInnerBeamBlob(0f, 0f, 33f, 30f, 0x7AFF3264.toInt()),
        IdentityCardInnerBeamBlob(39f, -3f, 24f, 26f, 0x6B28B4DC.toInt()),
        IdentityCardInnerBeamBlob(-36f, 0f, 27f, 24f, 0x7A32C850.toInt()),
        IdentityCardInnerBeamBlob(-54f, -2f, 23f, 28f, 0x6BB428F0.toInt()),
        IdentityCardInnerBeamBlob(51f, -1f, 24f, 24f, 0x80FFA01E.toInt()),
        IdentityCardInnerBeamBlob(21f, 0f, 30f, 20f, 0x736446FF.toInt()),
        IdentityCardInnerBeamBlob(-21f, -2f, 25f, 18f, 0x66288CFF.toInt()),
        IdentityCardInnerBeamBlob(66f, 0f, 21f, 24f, 0x73F032B4.toInt()),
        IdentityCardInnerBeamBlob(-66f, -1f, 18f, 26f, 0x851EB9AA.toInt()),
    )

    @JvmField
    val BLOOM_FIXED_X_FRACTIONS = floatArrayOf(0.08f, 0.22f, 0.36f, 0.50f, 0.64f, 0.78f, 0.92f)
    /**
     * These counts are written by hand rather than read from the lists: 7 fixed and 2 moving bloom
     * blobs, 9 inner blobs, and 10 stroke blobs (one explicit plus nine from createStrokeBlob).
     * Change them whenever a list changes.
     */
    const val FixedBloomBlobCount = 7
    const val MovingBloomBlobCount = 2
    const val InnerBlobCount = 9
    const val StrokeBlobCount = 10

    /**
     * Negative times are treated as 0. periodMillis must be positive, because a zero period makes
     * the Long remainder throw ArithmeticException. Example: time 7000 with period 4500 wraps to
     * 2500 and returns 2500/4500 ≈ 0.556.
     */
    fun phaseFraction(timeMillis: Long, periodMillis: Long): Float {
        val clamped = timeMillis.coerceAtLeast(0L)
        val wrapped = clamped % periodMillis
        return wrapped.toFloat() / periodMillis.toFloat()
    }

    // Oscillating hue rotation, scaled by ColorBrightness and then saturated.
    fun hueRotationMatrix(timeMillis: Long, bloom: Boolean): FloatArray {
        val period = if (bloom) BloomHueShiftPeriodMillis else LineHueShiftPeriodMillis
        val range = if (bloom) BloomHueRangeDegrees else LineHueRangeDegrees
        val phase = (timeMillis.coerceAtLeast(0L) % period).toDouble() / period
        // Raised cosine: t is 0 at phase 0, 1 at phase 0.5 and back to 0 at phase 1, so the hue
        // eases rather than jumping at the wrap.
        val t = (1.0 - cos(2.0 * PI * phase)) / 2.0
        // Maps t onto -range..+range degrees and converts to radians. For bloom, phase 0 gives
        // -23°, phase 0.25 gives 0° and phase 0.5 gives +23°.
        val degrees = (-range + (t.toFloat() * 2f * range)) * PI / 180.0
        val cosValue = cos(degrees).toFloat()
        val sinValue = sin(degrees).toFloat()

        // Row-major 3x3 hue rotation weighted by the luminance coefficients 0.213, 0.715 and
        // 0.072. At 0° (cos 1, sin 0) it reduces to the identity, for example matrix[0] = 0.213 +
        // 0.787 = 1.
        val matrix = FloatArray(9)
        matrix[0] = 0.213f + cosValue * 0.787f - sinValue * 0.213f
        matrix[1] = 0.715f - cosValue * 0.715f - sinValue * 0.715f
        matrix[2] = 0.072f - cosValue * 0.072f + sinValue * 0.928f
        matrix[3] = 0.213f - cosValue * 0.213f + sinValue * 0.143f
        matrix[4] = 0.715f + cosValue * 0.285f + sinValue * 0.140f
        matrix[5] = 0.072f - cosValue * 0.072f - sinValue * 0.283f
        matrix[6] = 0.213f - cosValue * 0.213f - sinValue * 0.787f
        matrix[7] = 0.715f - cosValue * 0.715f + sinValue * 0.715f
        matrix[8] = 0.072f + cosValue * 0.928f + sinValue * 0.072f

        // Multiplies every entry by 1.3, so at the 0° point the matrix is 1.3 times the identity
        // before saturation.
        val scaledMatrix = matrix.map { it * ColorBrightness }.toFloatArray()

        // Saturation matrix for ColorSaturation with the luminance weights applied.
        val saturationMatrix = floatArrayOf(
            1.1574f, -0.143f, -0.014400005f,
            -0.042600006f, 1.0569999f, -0.014400005f,
            -0.042600006f, -0.143f, 1.1856f,
        )

        // Row-major product saturationMatrix × scaledMatrix, accumulated in Double. When used on
        // column colour vectors, saturation is applied after hue and brightness. Example diagonal
        // entry: 0.213 + 0.787 × 1.2 = 1.1574.
        return FloatArray(9) { index ->
            val row = index / 3
            val column = index % 3
            (0..2).sumOf { k ->
                (saturationMatrix[row * 3 + k] * scaledMatrix[k * 3 + column]).toDouble()
            }.toFloat()
        }
    }

    /**
     * Expects a non-empty list sorted by ascending x. An empty list reaches last() and throws
     * NoSuchElementException.
     */
    fun sampleCurve(
        controlPoints: List<Pair<Float, Float>>,
        progress: Float,
        smooth: Boolean,
    ): Float {
        val clamped = progress.coerceIn(0f, 1f)
        // Finds the first point whose x is at or beyond progress; that point and the one before it
        // bound the segment.
        val nextIndex = controlPoints.indexOfFirst { clamped <= it.first }
        // Index 0 means progress is at or before the first x, so the first y is returned. Index -1
        // means no point reaches progress, so the last y is returned.
        if (nextIndex <= 0) {
            return if (nextIndex == -1) controlPoints.last().second else controlPoints.first().second
        }

        val prev = controlPoints[nextIndex - 1]
        val next = controlPoints[nextIndex]
        // Duplicate x values cannot produce a zero divisor here. If prev.first equalled
        // next.first, prev would already have matched in indexOfFirst. Example: innerOpacityCurve
        // at 0.05 gives rawT 0.5 between (0, 0.06) and (0.1, 0.15).
        val rawT = ((clamped - prev.first) / (next.first - prev.first)).coerceIn(0f, 1f)
        val easedT = if (smooth) {
            // Cubic bezier (0.42, 0, 0.58, 1): find the curve parameter for x by bisection, then evaluate y.
            val x = rawT.coerceIn(0f, 1f).toDouble()
            when {
                x <= 0.0 -> 0.0
                x >= 1.0 -> 1.0
                else -> {
                    var t = x
                    var low = 0.0
                    var high = 1.0
                    // Twelve halvings narrow [low, high] to a width of 1/4096. Bisection works
                    // because the curve's x(t) rises monotonically for these control points.
                    repeat(12) {
                        val inverse = 1.0 - t
                        val scaledInverse = 3.0 * inverse
                        // Evaluates the Bézier x(t) = t³ + 3(1-t)t²·0.58 + 3(1-t)²t·0.42 and keeps
                        // whichever half still contains the target x.
                        if (t * t * t + (scaledInverse * t * t * 0.58 + inverse * scaledInverse * t * 0.42) < x) {
                            low = t
                        } else {
                            high = t
                        }
                        t = (low + high) / 2.0
                    }
                    val inverse = 1.0 - t
                    val scaledInverse = 3.0 * inverse
                    // The y control values are 0 and 1, so y(t) = t³ + 3(1-t)t². The curve is
                    // symmetric, so x = 0.5 gives 0.5, and the 0.05 example above still yields
                    // 0.105.
                    t * t * t + (scaledInverse * t * t * 1.0 + inverse * scaledInverse * t * 0.0)
                }
            }.toFloat()
        } else {
            rawT
        }
        // Linear interpolation between the two points using the eased or raw fraction. For
        // example, 0.06 + 0.09 × 0.5 = 0.105.
        return prev.second + (next.second - prev.second) * easedT
    }

    /**
     * The when has no else branch, so adding a new multiplier constant requires a branch here
     * before the code compiles.
     */
    fun multiplierValue(
        multiplier: IdentityCardBeamMultiplier,
        frame: IdentityCardBeamFrame,
    ): Float = when (multiplier) {
        IdentityCardBeamMultiplier.BREATHE -> frame.breathe
        IdentityCardBeamMultiplier.SPIKE -> frame.spike
        IdentityCardBeamMultiplier.SPIKE2 -> frame.spike2
        // The inverse variants mirror the value around 1: a spike of 1.3 becomes 0.7, so these
        // blobs shrink while the plain spikes grow.
        IdentityCardBeamMultiplier.INVERSE_SPIKE -> 2f - frame.spike
        IdentityCardBeamMultiplier.INVERSE_SPIKE2 -> 2f - frame.spike2
        IdentityCardBeamMultiplier.TRAVEL_WIDTH -> frame.widthMultiplier
    }

    /**
     * Builds a three-stop gradient in a single colour that ends fully transparent at endPosition,
     * with width driven by BREATHE.
     */
    private fun createBeamBlob(
        fixedXFraction: Float,
        yOffsetBaselinePx: Float,
        widthBaselinePx: Float,
        multiplier: IdentityCardBeamMultiplier,
        heightBaselinePx: Float,
        colorArgb: Int,
        startAlpha: Float,
        midPosition: Float,
        midAlpha: Float,
        endPosition: Float,
    ): IdentityCardBeamBlob = IdentityCardBeamBlob(
        fixedXFraction = fixedXFraction,
        yOffsetBaselinePx = yOffsetBaselinePx,
        widthBaselinePx = widthBaselinePx,
        heightMultiplier = multiplier,
        heightBaselinePx = heightBaselinePx,
        widthMultiplier = IdentityCardBeamMultiplier.BREATHE,
        stops = listOf(
            IdentityCardBeamColorStop(0f, startAlpha, colorArgb),
            IdentityCardBeamColorStop(midPosition, midAlpha, colorArgb),
            IdentityCardBeamColorStop(endPosition, 0f, colorArgb),
        ),
    )

    /**
     * A two-stop gradient in a single colour, going from fully opaque at position 0 to fully
     * transparent at position 1.
     */
    private fun createStrokeBlob(
        offsetXBaselinePx: Float,
        offsetYBaselinePx: Float,
        widthBaselinePx: Float,
        heightBaselinePx: Float,
        colorArgb: Int,
    ): IdentityCardTravelingBeamBlob = IdentityCardTravelingBeamBlob(
        offsetXBaselinePx = offsetXBaselinePx,
        offsetYBaselinePx = offsetYBaselinePx,
        widthBaselinePx = widthBaselinePx,
        heightBaselinePx = heightBaselinePx,
        stops = listOf(
            IdentityCardBeamColorStop(0f, 1f, colorArgb),
            IdentityCardBeamColorStop(1f, 0f, colorArgb),
        ),
    )
}
