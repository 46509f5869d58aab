/*
 * Chooses how a background image gets blurred, based on API level, and returns an image model plus
 * a Compose blur radius. On Android 12 (S) and later, the raw data passes through and the caller's
 * radius is kept for a Compose render effect. On older versions, a Coil ImageRequest carries a
 * SoftwareGaussianBlur transformation and the Compose radius becomes 0.dp, so only one of the two
 * blurs is ever nonzero.
 */
package com.torlavel.social.utils

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest

data class CompatibleBackgroundBlur(
    val model: Any?,
    val composeBlurRadius: Dp
)

@Composable
fun rememberCompatibleBackgroundBlur(
    data: Any?,
    blurRadius: Dp,
    renderEffectRadius: Dp = blurRadius,
    scale: BackgroundImageScale,
    softwareDownscaleFactor: Int = 2,
    softwarePassCount: Int = 3,
): CompatibleBackgroundBlur {
    val context = LocalContext.current
    val blurMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        CompatibleBackgroundBlurMode.COMPOSE_RENDER_EFFECT
    } else {
        CompatibleBackgroundBlurMode.SOFTWARE_BITMAP
    }
    /**
     * Only renderEffectRadius is converted to pixels, and only for the software path; for example,
     * 8.dp at density 2.0 gives 16 px.
     */
    val blurRadiusPx = with(LocalDensity.current) { renderEffectRadius.roundToPx() }
    /**
     * Keyed on its inputs so the same transformation instance survives recomposition, and the
     * request below is rebuilt only when one of them changes.
     */
    val softwareTransformation = remember(
        blurRadiusPx,
        softwareDownscaleFactor,
        softwarePassCount,
        scale,
    ) {
        SoftwareGaussianBlur(
            radiusPx = blurRadiusPx,
            scale = scale,
            downscaleFactor = softwareDownscaleFactor,
            passCount = softwarePassCount,
        )
    }

    val imageModel = remember(context, data, blurMode, softwareTransformation) {
        if (blurMode == CompatibleBackgroundBlurMode.SOFTWARE_BITMAP) {
            // Hardware bitmaps cannot be read pixel by pixel, so they are turned off for the
            // software transformation.
            ImageRequest.Builder(context)
                .data(data)
                .allowHardware(false)
                .transformations(softwareTransformation)
                .build()
        } else {
            data
        }
    }

    return CompatibleBackgroundBlur(
        model = imageModel,
        composeBlurRadius = if (blurMode == CompatibleBackgroundBlurMode.COMPOSE_RENDER_EFFECT) {
            blurRadius
        } else {
            0.dp
        },
    )
}
