/*
 * Paints a circular progress ring over the composable's content. It draws a full-circle track,
 * then an arc whose length follows progress, filled with a gradient brush and optionally laid over
 * a blurred copy of itself for a glow. Angles start at -90 degrees, the top of the circle, and
 * sweep clockwise. The ring spans the whole draw size, so a non-square size yields an ellipse.
 */
package com.torlavel.social.utils

import android.graphics.BlurMaskFilter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import kotlin.ranges.coerceIn

class GlowingCircularProgressDrawLambda(
    private val trackWidth: Dp,
    private val indicatorWidth: Dp,
    private val progress: Float,
    private val trackColor: Color,
    private val gradientDirection: GradientDirection,
    private val colors: List<Color>,
    private val glowing: Boolean,
    private val glowRadius: Dp
) : Function1<ContentDrawScope, Unit> {
    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.drawContent()

        val stroke = drawScope.run { trackWidth.toPx() }
        val indicatorStroke = drawScope.run { indicatorWidth.toPx() }

        // progress is clamped to 0..1 before scaling. For example, 0.25 gives a 90-degree sweep,
        // and 1.4 stops at a full 360.
        val sweep = progress.coerceIn(0f, 1f) * 360

        // Draw background track
        drawScope.drawArc(
            color = trackColor,
            startAngle = -90f,
            sweepAngle = 360f,
            useCenter = false,
            style = Stroke(
                width = stroke,
                cap = StrokeCap.Round
            )
        )

        // With a zero sweep only the track is shown, and neither the brush nor the glow is built.
        if (sweep == 0f) return

        val brush = when (gradientDirection) {
            GradientDirection.HORIZONTAL -> Brush.horizontalGradient(colors)
            GradientDirection.VERTICAL -> Brush.verticalGradient(colors)
            GradientDirection.SWEEP -> Brush.sweepGradient(colors, center = drawScope.center)
            // The gradient endpoints sit symmetrically about the centre. A square box gives (0,0)
            // to (w,w). For w=200 and h=100, phi is 0.5 and anchor is 150, which gives endpoints
            // (75,0) to (125,100).
            GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT -> {
                val phi = drawScope.size.height/ drawScope.size.width

                val topleft: Offset
                val bottomRight: Offset

                if(drawScope.size.width> drawScope.size.height) {
                    val anchor = (drawScope.size.width- drawScope.size.height* phi)
                    topleft = Offset(anchor/2, 0f)
                    bottomRight=Offset(( drawScope.size.height*phi+ drawScope.size.width)/2, drawScope.size.height)
                } else {
                    // This branch handles a taller or square box. For w=100 and h=200, phi is 2
                    // and anchor is 150, which gives endpoints (0,75) to (100,125).
                    val anchor =( drawScope.size.height - drawScope.size.width/phi)
                    topleft = Offset(0f, anchor/2)
                    bottomRight = Offset(drawScope.size.width, (drawScope.size.width/phi+drawScope.size.height)/2)
                }

                Brush.linearGradient(
                    colors,
                    topleft,
                    bottomRight,
                )
            }
        }

        // The glow is a second arc with the same sweep and indicator width, drawn through a
        // blurred framework paint.
        if (glowing) {
            // Draw glow first so it sits underneath the progress arc
            drawScope.drawIntoCanvas { canvas ->
                val paint = Paint().apply {
                    style = PaintingStyle.Stroke
                    strokeWidth = indicatorStroke
                    strokeCap = StrokeCap.Round

                    // Use Android paint with mask filter for blur effect
                    val androidPaint = asFrameworkPaint()

                    // The blur radius is glowRadius converted to pixels, and the mask filter
                    // spreads the stroke's colour past its edges.
                    androidPaint.maskFilter = BlurMaskFilter(
                        drawScope.run { glowRadius.toPx() },
                        BlurMaskFilter.Blur.NORMAL
                    )
                }

                // applyTo puts the gradient onto the raw paint, sized to the draw area, so the
                // glow shares the main arc's colours.
                brush.applyTo(drawScope.size, paint, alpha = 1.0f)

                canvas.drawArc(
                    left = 0f,
                    top = 0f,
                    right = drawScope.size.width,
                    bottom = drawScope.size.height,
                    startAngle = -90f,
                    sweepAngle = sweep,
                    useCenter = false,
                    paint = paint
                )
            }
        }

        // Draw main progress line on top
        drawScope.drawArc(
            brush = brush,
            startAngle = -90f,
            sweepAngle = sweep,
            useCenter = false,
            style = Stroke(
                width = indicatorStroke,
                cap = StrokeCap.Round
            )
        )
    }
}
