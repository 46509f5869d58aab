/*
 * Turns elapsed milliseconds into one IdentityCardMotionFrame. The card enters over 1050 ms
 * starting 416 ms in, the scan sweep starts 150 ms after that, and a looping beam begins 1712 ms
 * after the 416 ms point. With reduced motion, the finished static frame is returned instead.
 */
package com.torlavel.social.ui.screens.profile.card

internal object IdentityCardBeamAnimator {
    fun createBeamState(elapsedMs: Long, reducedMotion: Boolean): IdentityCardMotionFrame {
        // Reduced motion skips all timing: full entrance, scan marked complete, beam off.
        if (reducedMotion) {
            return IdentityCardMotionFrame(
                entranceProgress = 1f,
                entranceRotationYDegrees = 0f,
                entranceTranslationCardHeights = 0f,
                entranceScale = 1f,
                entranceAlpha = 1f,
                scanProgress = 1f,
                scanGlowAlpha = 0f,
                scanComplete = true,
                beamEnabled = false,
                beamAlpha = 0f,
                beamCycleProgress = 0f,
            )
        }

        val crashMs = 416L
        val dropMs = 1050L
        val settleSpinMs = 1301L
        val idleMs = 4500L
        // Ratio is (elapsedMs - 416) / 1050, so elapsedMs 941 gives 0.5 before easing.
        val crashEase =
            CardMath.cubicBezierEase(CardMath.safeRatio(elapsedMs - crashMs, dropMs), 0.16f, 1f, 0.3f)
        // The remaining entrance fraction drives rotation from -180 degrees and offset from one
        // card height toward zero.
        val isolatedOpacity = 1f - crashEase
        val settleElapsed = elapsedMs - crashMs - 150L
        val settleProgress =
            CardMath.cubicBezierEase(CardMath.safeRatio(settleElapsed, settleSpinMs), 0.11f, 0f, 0.55f)
        val afterSettleMs = settleElapsed - settleSpinMs
        val titleOpacity =
            when {
                settleElapsed < 0L -> 0f
                // Glow is 0 before the scan starts, 1 while it runs, then fades over 160 ms once
                // settleElapsed passes 1301.
                afterSettleMs <= 0L -> 1f
                else -> 1f - CardMath.safeRatio(afterSettleMs, 160L)
            }
        // Shine and idle loop both start 1712 ms after the crash point
        val loopElapsed = elapsedMs - crashMs - 1712L
        val shineProgress =
            if (loopElapsed >= 0L) {
                CardMath.cubicBezierEase(CardMath.safeRatio(loopElapsed, 600L), 0.25f, 0.1f, 0.25f)
            } else {
                0f
            }
        val breatheProgress =
            if (loopElapsed >= 0L) {
                // floorMod keeps the cycle in [0, 1): loopElapsed 5000 gives 500 / 4500 ≈ 0.111.
                Math.floorMod(loopElapsed, idleMs).toFloat() / idleMs
            } else {
                0f
            }

        // As crashEase goes 0 to 1, scale rises from 0.9 to about 1.0 and alpha from 0.001 to 1.0.
        // scanComplete turns true 100 ms before the beam starts.
        return IdentityCardMotionFrame(
            entranceProgress = crashEase,
            entranceRotationYDegrees = -180f * isolatedOpacity,
            entranceTranslationCardHeights = isolatedOpacity * 1f,
            entranceScale = 0.100000024f * crashEase + 0.9f,
            entranceAlpha = 0.999f * crashEase + 0.001f,
            scanProgress = settleProgress,
            scanGlowAlpha = titleOpacity,
            scanComplete = elapsedMs - crashMs >= 1612L,
            beamEnabled = loopElapsed >= 0L,
            beamAlpha = shineProgress,
            beamCycleProgress = breatheProgress,
        )
    }

    fun toDegrees(radians: Double): Float {
        // Non-finite input returns 0 without calling tiltFromDelta.
        if (!radians.isFinite()) return 0f
        return CardMath.tiltFromDelta((radians * (180.0 / Math.PI)).toFloat())
    }
}
