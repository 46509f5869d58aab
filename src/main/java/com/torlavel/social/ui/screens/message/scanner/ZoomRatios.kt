/*
 * Clamps a ratio into [min, max], using 1 for a null or non-finite current value or unusable
 * bounds; null in [2, 5] gives 2.
 */
package com.torlavel.social.ui.screens.message.scanner

internal object ZoomRatios {
    const val DOUBLE_TAP_TARGET_RATIO = 2f
    const val RATIO_EPSILON = 0.01f

    fun coerceRatio(
        current: Float?,
        min: Float,
        max: Float,
    ): Float {
        if (!min.isFinite() || !max.isFinite() || max < min) return 1f
        return (current?.takeIf { it.isFinite() } ?: 1f).coerceIn(min, max)
    }
}
