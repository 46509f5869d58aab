/*
 * Defines the colors and draw modifiers for warm glow and fallback glass surfaces. Both modifiers
 * size their corners and strokes once per size in drawWithCache. They share one layer routine,
 * which paints the glass behind the composable's own content. The pill and the circle differ only
 * in how the corner radius is taken from size.
 */
package com.torlavel.social.ui.components.autoconnect

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal val autoConnectWarmCream: Color = Color(0xFFFFF4BE)

internal val autoConnectWarmGold: Color = Color(0xFFFFE34F)

internal val autoConnectWarmAmber: Color = Color(0xFFFFC46B)

/**
 * The leading byte of each ARGB value is alpha, so 0xD6 is about 84% opaque.
 */
internal val autoConnectWarmGlassBackground: Color = Color(0xD61A1915)

internal val autoConnectWarmGlassBackgroundSoft: Color = Color(0xB323221D)

internal val autoConnectFallbackGlassSurface: Color = Color(0xD6141414)

internal val autoConnectFallbackGlassStroke: Color = Color(0x33FFFFFF)

internal val autoConnectFallbackGlassInnerStroke: Color = Color(0x24000000)

internal val autoConnectFallbackGlassSheen: Color = Color(0x10FFFFFF)

val AutoConnectWarmGlowColors: List<Color> =
    listOf(autoConnectWarmCream, autoConnectWarmGold, autoConnectWarmAmber)

/**
 * The same three warm colors as hex strings without alpha, in the same order as
 * AutoConnectWarmGlowColors.
 */
internal val AutoConnectWarmColorStrings = listOf("#FFF4BE", "#FFE34F", "#FFC46B")

/**
 * Half the height as the corner radius makes both ends semicircular. A 40 px tall pill gets a 20
 * px radius.
 */
internal fun Modifier.autoConnectLiquidGlassPill() =
    drawWithCache {
        val cornerRadius = CornerRadius(size.height / 2f, size.height / 2f)
        val strokePx = 1.dp.toPx()
        val innerStrokePx = 0.5.dp.toPx()

        onDrawWithContent {
            drawLiquidGlassLayers(
                strokePx = strokePx,
                innerStrokePx = innerStrokePx,
                cornerRadius = cornerRadius,
                drawScope = this
            )
            // Content is drawn after the glass layers so that it sits on top of them.
            drawContent()
        }
    }

/**
 * The layers are painted in order: surface fill, translucent sheen, a 1 dp light outer stroke, and
 * a 0.5 dp dark inner stroke. Each later layer covers the earlier ones.
 */
internal fun drawLiquidGlassLayers(
    strokePx: Float,
    innerStrokePx: Float,
    cornerRadius: CornerRadius,
    drawScope: DrawScope
) = drawScope.run {
    drawRoundRect(color = autoConnectFallbackGlassSurface, cornerRadius = cornerRadius)
    drawRoundRect(color = autoConnectFallbackGlassSheen, cornerRadius = cornerRadius)
    drawRoundRect(
        color = autoConnectFallbackGlassStroke,
        cornerRadius = cornerRadius,
        style = Stroke(width = strokePx)
    )
    drawRoundRect(
        color = autoConnectFallbackGlassInnerStroke,
        cornerRadius = cornerRadius,
        style = Stroke(width = innerStrokePx)
    )
}

internal fun Modifier.autoConnectLiquidGlassCircle() =
    drawWithCache {
        // Using the smaller side keeps the shape fully rounded when it is not square. A 48 by 40
        // px box gets a 20 px radius.
        val radius = size.minDimension / 2f
        val cornerRadius = CornerRadius(radius, radius)
        val strokePx = 1.dp.toPx()
        val innerStrokePx = 0.5.dp.toPx()

        onDrawWithContent {
            drawLiquidGlassLayers(
                strokePx = strokePx,
                innerStrokePx = innerStrokePx,
                cornerRadius = cornerRadius,
                drawScope = this
            )
            drawContent()
        }
    }
