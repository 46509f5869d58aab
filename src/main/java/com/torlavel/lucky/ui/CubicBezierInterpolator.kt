/*
 * Maps animation progress x to y along a cubic Bézier curve. solveT finds the t where x(t) equals
 * x, and y(t) is then returned.
 */
package com.torlavel.lucky.ui

import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * 三次贝塞尔缓动曲线，控制点为 (0,0)、([x1],[y1])、([x2],[y2])、(1,1)，与 CSS 的 cubic-bezier 相同。
 */
class CubicBezierInterpolator(
    private val x1: Float,
    private val y1: Float,
    private val x2: Float,
    private val y2: Float
) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        if (input <= 0f) return 0f
        if (input >= 1f) return 1f
        // Example: for (0.42, 0, 0.58, 1) and input 0.5, x(0.5) is 0.5 at once, so the result is
        // y(0.5) = 0.5.
        return bezier(solveT(input), y1, y2)
    }

    /** 求曲线横坐标等于 [x] 时的参数 t：先用牛顿法，不收敛时用二分法。 */
    private fun solveT(x: Float): Float {
        var t = x
        repeat(8) {
            val error = bezier(t, x1, x2) - x
            if (abs(error) < 1e-5f) return t
            val slope = slope(t, x1, x2)
            // A near-zero slope leaves t unchanged in every remaining step, so bisection takes
            // over.
            if (abs(slope) < 1e-6f) return@repeat
            t -= error / slope
        }
        // Bisection first tests t = x, then halves [0, 1] until the interval is under 1e-5 wide.
        var low = 0f
        var high = 1f
        t = x
        while (high - low > 1e-5f) {
            if (bezier(t, x1, x2) < x) low = t else high = t
            t = (low + high) / 2f
        }
        return t
    }

    private fun bezier(t: Float, p1: Float, p2: Float): Float {
        val u = 1f - t
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t
    }

    private fun slope(t: Float, p1: Float, p2: Float): Float {
        val u = 1f - t
        return 3f * u * u * p1 + 6f * u * t * (p2 - p1) + 3f * t * t * (1f - p2)
    }
}
