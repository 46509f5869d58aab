/*
 * Adds an inner shadow after the content is drawn. Inside an offscreen layer, a blurred rounded
 * rectangle in color fills the whole size, and then an inset rounded rectangle is cleared out of
 * it. Only an edge band of the blur remains when the layer is restored onto the canvas. The
 * offsets and blur are fixed; only the colour and corner radius vary per instance.
 */
package com.torlavel.social.utils

import android.graphics.BlurMaskFilter
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp

class InnerShadowDrawLambda(
    private val color: Color,
    private val cornerRadius: Dp,
) : Function1<ContentDrawScope, Unit> {

    /**
     * offsetX insets the cleared area by 2px on the left and right. offsetY of 0 clears the top
     * and bottom flush, so the band shows mainly on the sides.
     */
    private val offsetX: Float = 2f

    private val offsetY: Float = 0f

    /**
     * This is the BlurMaskFilter radius in raw pixels, not scaled by density.
     */
    private val blur: Float = 10f

    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.drawContent()

        val selectedOffsetX = offsetX
        val selectedOffsetY = offsetY
        val selectedColor = color
        val selectedBlur = blur
        val selectedCornerRadius = cornerRadius
        drawScope.drawIntoCanvas { canvas ->
            val shadowPaint = Paint().apply {
                color = selectedColor
                asFrameworkPaint().apply {
                    isAntiAlias = true
                    maskFilter = BlurMaskFilter(
                        selectedBlur,
                        BlurMaskFilter.Blur.NORMAL
                    )
                }
            }

            val shadowRect = Rect(0f, 0f, drawScope.size.width, drawScope.size.height)
            val shadowPath = Path().apply {
                addRoundRect(
                    RoundRect(
                        shadowRect,
                        drawScope.run { selectedCornerRadius.toPx() },
                        drawScope.run { selectedCornerRadius.toPx() }
                    )
                )
            }

            // Save the canvas layer
            canvas.saveLayer(shadowRect, shadowPaint)

            // Draw the shadow area
            canvas.drawPath(shadowPath, shadowPaint)

            val clearPaint = Paint().apply {
                // Clear blending wipes the pixels inside the inset path back to transparent within
                // the layer. For a 100x50 box, it clears (2,0) to (98,50).
                blendMode = BlendMode.Clear
            }
            val clearRect = Rect(
                selectedOffsetX,
                selectedOffsetY,
                drawScope.size.width - selectedOffsetX,
                drawScope.size.height - selectedOffsetY
            )
            val clearPath = Path().apply {
                addRoundRect(
                    RoundRect(
                        clearRect,
                        drawScope.run { selectedCornerRadius.toPx() },
                        drawScope.run { selectedCornerRadius.toPx() }
                    )
                )
            }
            canvas.drawPath(clearPath, clearPaint)

            // restore pairs with saveLayer and composites the remaining band onto the canvas.
            canvas.restore()
        }
    }
}
