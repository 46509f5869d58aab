/*
 * Stateless float helpers for the card's motion: they turn NaN or infinite input into zero, clamp
 * tilt to IdentityCardMotion's ±8° limit, solve a cubic Bézier ease by bisection, smooth a value
 * toward a target with a snap threshold, clamp a progress ratio, and build an
 * android.graphics.Camera perspective matrix. No state is shared between calls, so the methods can
 * be called in any order.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Camera
import android.graphics.Matrix
import kotlin.math.abs

internal object CardMath {
    fun finiteOrZero(value: Float): Float = if (value.isFinite()) value else 0f

    fun clampRotationDegrees(value: Float): Float =
        if (value.isFinite()) value.coerceIn(-IdentityCardMotion.maxTiltDegrees, IdentityCardMotion.maxTiltDegrees) else 0f

    /**
     * Scales a drag delta by 0.45 into degrees and clamps the result to ±8. A delta of 10 gives
     * 4.5, and a delta of 30 gives 13.5, which is clamped to 8.
     */
    fun tiltFromDelta(delta: Float): Float {
        if (!delta.isFinite()) return 0f
        return (delta * IdentityCardMotion.tiltGain)
            .coerceIn(-IdentityCardMotion.maxTiltDegrees, IdentityCardMotion.maxTiltDegrees)
    }

    /**
     * The curve runs from (0,0) to (1,1). The code halves the t interval 24 times until x(t) meets
     * the input, which needs x(t) to rise with t, as it does when x1 and x2 lie in [0,1]. The y
     * side uses y1 and a fixed second control point of 1.
     */
    fun cubicBezierEase(
        x: Float,
        x1: Float,
        y1: Float,
        x2: Float,
    ): Float {
        val input = x.coerceIn(0f, 1f)
        if (input == 0f || input == 1f) return input
        var low = 0.0
        var high = 1.0
        repeat(24) {
            val t = (low + high) / 2.0
            val current = cubicBezierComponent(t, x1.toDouble(), x2.toDouble())
            if (current < input) {
                low = t
            } else {
                high = t
            }
        }
        return cubicBezierComponent((low + high) / 2.0, y1.toDouble(), 1.0).toFloat()
    }

    fun smoothTowards(
        current: Float,
        target: Float,
        smoothingFactor: Float,
    ): Float {
        val currentSafe = finiteOrZero(current)
        // A non-finite target leaves the value where it is. Each call covers the given fraction of
        // the remaining gap, so moving from 0 toward 10 at 0.12 gives 1.2. A gap of 0.01 or less
        // snaps straight to the target.
        val targetSafe = if (target.isFinite()) target else currentSafe
        val delta = targetSafe - currentSafe
        if (abs(delta) <= IdentityCardMotion.smoothingSnapEpsilon) return targetSafe
        return currentSafe + delta * smoothingFactor.coerceIn(0f, 1f)
    }

    fun safeRatio(current: Long, duration: Long): Float {
        // A zero or negative duration counts as finished. Otherwise 325 of 650 gives 0.5.
        if (duration <= 0L) return 1f
        return (current.toDouble() / duration.toDouble()).toFloat().coerceIn(0f, 1f)
    }

    /**
     * Perspective matrix that rotates content around the pivot as seen by a camera the given
     * distance away, then shifts it by the translation. Camera works in inches of 72 px.
     */
    fun projectiveTransform(
        rotationXDegrees: Float,
        rotationYDegrees: Float,
        cameraDistancePx: Float,
        pivotXPx: Float,
        pivotYPx: Float,
        translationXPx: Float,
        translationYPx: Float,
    ): Matrix {
        val matrix = Matrix()
        Camera().apply {
            setLocation(0f, 0f, -cameraDistancePx / 72f)
            rotateX(rotationXDegrees)
            rotateY(rotationYDegrees)
            getMatrix(matrix)
        }
        // Moving the pivot to the origin before the camera rotation and back after it makes the
        // rotation turn about the pivot.
        matrix.preTranslate(-pivotXPx, -pivotYPx)
        matrix.postTranslate(pivotXPx + translationXPx, pivotYPx + translationYPx)
        return matrix
    }

    /**
     * Bernstein form of a cubic whose end points are fixed at 0 and 1.
     */
    private fun cubicBezierComponent(
        t: Double,
        point1: Double,
        point2: Double,
    ): Double {
        val mt = 1.0 - t
        return 3.0 * mt * mt * t * point1 +
            3.0 * mt * t * t * point2 +
            t * t * t
    }
}
