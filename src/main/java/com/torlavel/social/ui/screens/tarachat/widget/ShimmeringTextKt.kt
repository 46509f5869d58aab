/*
 * Draws text with a light band that sweeps across it on a loop. An infinite transition moves
 * progress from 0 to 1 with the given timing and restarts each cycle. Each progress value builds a
 * brush whose gradient is shifted by it, and that brush is painted over the finished text with a
 * blend mode, so with the default SrcIn only the glyph pixels take the gradient colours.
 */
package com.torlavel.social.ui.screens.tarachat.widget

import android.graphics.Shader
import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle

@Composable
fun ShimmeringText(
    text: String,
    shimmerColor: Color = Color.White,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    animationSpec: DurationBasedAnimationSpec<Float> = tween(
        durationMillis = 1000,
        delayMillis = 500,
        easing = LinearEasing
    ),
    blendMode: BlendMode = BlendMode.SrcIn
) {
    val transition = rememberInfiniteTransition(label = "ShimmeringTextTransition")
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = animationSpec,
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_progress"
    )

    // Keyed on progress, so a fresh brush, and with it a new shader sized to the text, is made
    // each time progress changes.
    val brush = remember(progress) {
        object : ShaderBrush() {
            override fun createShader(size: Size): Shader {
                // The gradient spans one width and slides from -width..0 to width..2·width; with
                // width 200 and progress 0.5 it spans 0..200, putting shimmerColor at the centre,
                // x 100.
                val offsetStart = -size.width + 2 * size.width * progress
                val offsetEnd = size.width + offsetStart

                return LinearGradientShader(
                    from = Offset(offsetStart, 0f),
                    to = Offset(offsetEnd, 0f),
                    colors = listOf(
                        Color.White.copy(alpha = 0.5f),
                        shimmerColor,
                        Color.White.copy(alpha = 0.5f)
                    )
                )
            }
        }
    }

    Text(
        text = text,
        modifier = modifier
            .graphicsLayer(alpha = 0.99f) // Required for BlendMode to work
            .drawWithContent {
                // Text must be drawn first: SrcIn keeps only the parts of the rect that fall on
                // pixels already drawn, so this order decides what gets tinted.
                drawContent()
                drawRect(brush = brush, blendMode = blendMode)
            },
        style = textStyle
    )
}
