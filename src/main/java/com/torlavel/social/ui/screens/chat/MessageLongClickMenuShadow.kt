/*
 * Builds the soft drop shadow behind the long-press message menu by drawing a blurred, translucent
 * rounded rectangle into an offscreen bitmap and then drawing that bitmap behind the content. The
 * object serves as the CacheDrawScope lambda, so the bitmap is built when the draw cache is
 * (re)created, such as on a size change, rather than on every frame.
 */
package com.torlavel.social.ui.screens.chat

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

/**
 * 长按消息菜单阴影样式
 */
object MessageLongClickMenuShadow : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult =
        scope.run {
            val blurRadius = 15.dp.toPx()
            val spreadRadius = 4.dp.toPx()
            val downPush = 6.dp.toPx()
            val contentRadius = 8.dp.toPx()
            val radius = contentRadius + spreadRadius
            // The padding leaves room for the blur on both sides plus the spread and the downward
            // push, so the blurred edge is not cut off by the bitmap bounds; at density 2 this is
            // ceil(30*2 + 8 + 12) = 80 px.
            val shadowPadding = ceil((blurRadius * 2) + spreadRadius + downPush).toInt()
            // Each dimension is raised to at least 1 px before the padding is added, so a
            // zero-size layout still produces a valid bitmap.
            val imageBitmap =
                Bitmap.createBitmap(
                    ceil(size.width).toInt().coerceAtLeast(1) + shadowPadding * 2,
                    ceil(size.height).toInt().coerceAtLeast(1) + shadowPadding * 2,
                    Bitmap.Config.ARGB_8888,
                )
            val paint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.argb(26, 0, 0, 0) // 10% 不透明度
                    maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
                }

            // The rectangle starts at the padding offset, grows by the spread on every side and
            // moves down by downPush. This puts the shadow mostly below the content.
            Canvas(imageBitmap).apply {
                drawRoundRect(
                    shadowPadding.toFloat() - spreadRadius,
                    shadowPadding.toFloat() - spreadRadius + downPush,
                    (size.width + shadowPadding.toFloat()) + spreadRadius,
                    (size.height + shadowPadding.toFloat()) + spreadRadius + downPush,
                    radius,
                    radius,
                    paint,
                )
            }

            val shadow = imageBitmap.asImageBitmap()
            // Drawing at minus the padding lines the bitmap's inner area up with the content
            // bounds, so the blur and spread can extend outside the element.
            onDrawBehind {
                drawImage(
                    shadow,
                    topLeft = Offset(-shadowPadding.toFloat(), -shadowPadding.toFloat()),
                )
            }
        }
}
