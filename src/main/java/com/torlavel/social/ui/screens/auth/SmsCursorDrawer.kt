/*
 * Paints a two-layer cursor, a blurred glow behind a rounded bar, at the slot after the last
 * entered digit. Focus and alpha are read from State on each draw, so blinking and focus changes
 * use their current values.
 */
package com.torlavel.social.ui.screens.auth

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

/** Draws the glowing caret cursor under the next empty code box while focused. */
private class SmsCursorDrawer(
    private val code: String,
    private val length: Int,
    private val readOnly: Boolean,
    private val cursorWidthPx: Float,
    private val isFocused: MutableState<Boolean>,
    private val glowPaint: Paint,
    private val glowingRadiusPx: Float,
    private val corePaint: Paint,
    private val cursorRadiusPx: Float,
    private val alpha: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Only draw cursor if focused, code is not full, and not readOnly
        if (isFocused.value && code.length < length && !readOnly) {
            // With length 6 and code "123", the index is 3.
            val cursorIndex = code.length.coerceIn(0, length - 1)
            val boxStepPx = scope.run { 54.dp.toPx() }
            // Slot centers are half of 42dp plus index times 54dp, so index 3 sits at 21 + 162 =
            // 183dp from the left edge.
            val centerX = scope.run { 42.dp.toPx() } / 2f + cursorIndex * boxStepPx
            val halfCursorHeight = scope.run { 18.dp.toPx() } / 2f
            val y0 = scope.size.height / 2f - halfCursorHeight
            // The bar is 18dp tall and centered vertically in the drawing area.
            val y1 = scope.size.height / 2f + halfCursorHeight

            val finalCursorWidth = cursorWidthPx
            val x0 = centerX - finalCursorWidth
            // cursorWidthPx acts as a half-width, so the bar spans twice that value around
            // centerX.
            val x1 = centerX + finalCursorWidth

            val glowPaintLocal = glowPaint
            val glowingRadiusPxLocal = glowingRadiusPx
            val cursorPaint = corePaint
            val cursorRadiusPxLocal = cursorRadiusPx
            val alphaState = alpha

            scope.drawIntoCanvas { canvas ->
                glowPaintLocal.color = Color.White.copy(alpha = alphaState.value * 0.7f).toArgb()
                if (glowPaintLocal.maskFilter == null) {
                    // The shared glow paint gets its blur filter only once, so later changes to
                    // cursorRadiusPx do not replace it.
                    glowPaintLocal.maskFilter =
                        BlurMaskFilter(cursorRadiusPxLocal, BlurMaskFilter.Blur.NORMAL)
                }
                // The glow rectangle extends glowingRadiusPx beyond the bar on each side and is
                // drawn at 70% of the current alpha.
                canvas.nativeCanvas.drawRect(
                    x0 - glowingRadiusPxLocal,
                    y0 - glowingRadiusPxLocal,
                    x1 + glowingRadiusPxLocal,
                    y1 + glowingRadiusPxLocal,
                    glowPaintLocal,
                )

                cursorPaint.color = Color.White.copy(alpha = alphaState.value).toArgb()
                // The core bar is inset vertically by the half-width, uses it as corner radius,
                // and is drawn at full current alpha.
                canvas.nativeCanvas.drawRoundRect(
                    x0,
                    y0 + finalCursorWidth,
                    x1,
                    y1 - finalCursorWidth,
                    finalCursorWidth,
                    finalCursorWidth,
                    cursorPaint,
                )
            }
        }
    }
}
