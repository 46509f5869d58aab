/*
 * Draws an animated glowing border behind the content: a sweep gradient spins around a rounded
 * rectangle that fills the bounds. An infinite transition turns an angle from 0 to 360 degrees at
 * a steady rate over durationMillis, then starts again. A RotatingBrush built from that angle
 * supplies the shader. Each entry in glowRadii adds one blurred stroke layer, drawn in list order.
 * This lets several glows of different width and softness stack up.
 */
package com.torlavel.social.utils

import android.graphics.BlurMaskFilter
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class AnimatedTaskBorderModifier(
    private val durationMillis: Int,
    private val colors: List<Color>,
    private val cornerRadius: Dp,
    private val alpha: Float,
    private val glowRadii: List<Pair<Dp, Dp>>,
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val infiniteTransition = rememberInfiniteTransition(label = "rotating_gradient")
        val rotation = infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = durationMillis, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "rotation"
        )
        // The current angle is used as a remember key, so a new brush holding the latest angle is
        // created each time the angle or the colors change.
        val brush = remember(rotation.value, colors) { RotatingBrush(colors, rotation) }

        return modifier.drawWithCache {
            // The corner radius is converted to pixels in the cache block, outside the per-draw
            // lambda.
            val cornerPx = cornerRadius.toPx()
            onDrawBehind {
                // With no visible alpha, no paint or blur filter is created at all.
                if (alpha <= 0f) return@onDrawBehind
                drawIntoCanvas { canvas ->
                    for ((strokeDp, blurDp) in glowRadii) {
                        if (strokeDp > 0.dp) {
                            val paint = Paint().apply {
                                style = PaintingStyle.Stroke
                                // Stroke and blur are doubled because a stroke is centred on the
                                // edge of the bounds. For example, (4.dp, 8.dp) at density 2 gives
                                // a 16px stroke and a 32px blur radius.
                                strokeWidth = strokeDp.toPx() * 2f
                                asFrameworkPaint().maskFilter =
                                    BlurMaskFilter(blurDp.toPx() * 2f, BlurMaskFilter.Blur.NORMAL)
                                // The qualified name is needed because a plain alpha inside apply
                                // would mean the Paint's own alpha.
                                this.alpha = this@AnimatedTaskBorderModifier.alpha
                            }
                            brush.applyTo(size, paint, alpha)
                            canvas.drawRoundRect(0f, 0f, size.width, size.height, cornerPx, cornerPx, paint)
                        }
                    }
                }
            }
        }
    }
}
