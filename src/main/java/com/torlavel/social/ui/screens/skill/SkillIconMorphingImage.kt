/*
 * Shows a remote icon and, when the URL changes, loads the new image through Coil and crossfades
 * from the previous one. During the crossfade a blur rises and falls and an alpha threshold
 * follows it, so the two shapes merge. A LaunchedEffect keyed on the URL loads the image and
 * drives one Animatable from 0 to 1, and the outer layer and both Image layers read that value on
 * every frame.
 */
package com.torlavel.social.ui.screens.skill

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * Blur strength peaks at 0.5 mid-animation, so the widest blur actually drawn is half this radius.
 */
private val DefaultBlurRadius = 10.dp

@Composable
fun SkillIconMorphingImage(
    iconUrl: String,
    modifier: Modifier = Modifier,
    blurRadius: Dp = DefaultBlurRadius
) {
    val context = LocalContext.current
    var fromPainter by remember { mutableStateOf<Painter?>(null) }
    var toPainter by remember { mutableStateOf<Painter?>(null) }
    // URL whose image is currently held in toPainter, used to skip reloading the same icon.
    var displayedIcon by remember { mutableStateOf<String?>(null) }
    // Starts at 1 so nothing is mid-transition before the first load; 1 means toPainter is fully
    // shown.
    val progress = remember { Animatable(1f) }

    // A new iconUrl cancels any running load or animation and restarts this block.
    LaunchedEffect(iconUrl) {
        val transition = if (
            iconUrl.isBlank() || iconUrl == displayedIcon
        ) {
            null
        } else {
            MorphTransition(displayedIcon, iconUrl)
        } ?: return@LaunchedEffect
        val drawable = runCatching {
            val request = ImageRequest.Builder(context)
                .data(transition.toIcon)
                .build()
            val result = Coil.imageLoader(context).execute(request)
            (result as? SuccessResult)?.drawable
        }.getOrNull() ?: run {
            // On a thrown error or a non-success result, an interrupted crossfade jumps to its end
            // so the last loaded icon stays fully visible.
            if (progress.value < 1f) progress.snapTo(1f)
            return@LaunchedEffect
        }
        val painter = BitmapPainter(drawable.toBitmap().asImageBitmap())

        // When the transition has no fromIcon there is nothing to fade out; otherwise the
        // previously shown painter becomes the outgoing layer.
        fromPainter = if (transition.fromIcon == null) null else toPainter
        toPainter = painter
        displayedIcon = transition.toIcon
        // Restarting from 0 hides the new icon first, even if a previous animation was cut off
        // halfway.
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(680, easing = LinearOutSlowInEasing)
        )
    }

    Box(
        modifier = modifier.graphicsLayer {
            // Both images render into one offscreen buffer, so the blur and threshold act on their
            // combined pixels.
            compositingStrategy = CompositingStrategy.Offscreen
            val p = progress.value
            // Gives a triangle shape: p = 0.25 gives 0.25, p = 0.5 gives 0.5, and p = 0.75 gives
            // 0.25 again.
            val strength = if (p <= 0.5f) p else 1f - p
            val blurPx = blurRadius.toPx() * strength
            // RenderEffect needs API 31. Older devices, and the start and end of the animation
            // where blurPx is near 0, get a plain crossfade.
            renderEffect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && blurPx >= 0.01f) {
                val blur = RenderEffect.createBlurEffect(
                    blurPx, blurPx, Shader.TileMode.DECAL
                )
                // Sharp alpha threshold applied after the blur so overlapping icons fuse together
                val threshold = RenderEffect.createColorFilterEffect(
                    ColorMatrixColorFilter(
                        ColorMatrix(
                            floatArrayOf(
                                1f, 0f, 0f, 0f, 0f,
                                0f, 1f, 0f, 0f, 0f,
                                0f, 0f, 1f, 0f, 0f,
                                0f, 0f, 0f, 60f, -7522.5f
                            )
                        )
                    )
                )
                RenderEffect.createChainEffect(threshold, blur).asComposeRenderEffect()
            } else null
        },
        contentAlignment = Alignment.TopStart
    ) {
        // The two alphas always sum to 1, so one icon fades out as the other fades in.
        fromPainter?.let { painter ->
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = 1f - progress.value },
                contentScale = ContentScale.Crop
            )
        }
        toPainter?.let { painter ->
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = progress.value },
                contentScale = ContentScale.Crop
            )
        }
    }
}
