/*
 * Fixed sizes, thresholds and timings for swipe actions. The total width is derived as 100 + 85 =
 * 185 dp.
 */
package com.torlavel.social.ui.components

internal object SwipeActionDefaults {
    val readActionWidthDp: Int = 100
    val hideActionWidthDp: Int = 85
    val totalActionWidthDp: Int = readActionWidthDp + hideActionWidthDp
    val openThresholdFraction: Float = 0.4f
    val openVelocityThresholdDpPerSecond: Float = 300f
    val horizontalDominanceRatio: Float = 1.5f
    val settleDurationMs: Int = 300
    val overscrollResistance: Float = 0.25f
}
