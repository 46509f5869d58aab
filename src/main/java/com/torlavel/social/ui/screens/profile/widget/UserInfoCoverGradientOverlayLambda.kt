/*
 * Builds the cached draw step for a cover's gradient overlay. It makes two
 * transparent-to-gradientColor vertical brushes: one covering a bottom band and one spanning the
 * full height. Both brushes go to CoverGradientOverlayDraw, which draws behind the content. The
 * brushes are rebuilt only when the cache scope reruns.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private class UserInfoCoverGradientOverlayLambda(
    private val gradientColor: Color
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(cacheScope: CacheDrawScope): DrawResult {
        val transparent = Color.Transparent
        val base = gradientColor
        val colors = listOf(transparent, base)
        // Capping the band at the height keeps bottomSectionTop from going negative. For example,
        // height 800 and band 240 give a top of 560, while height 300 and band 360 give 300 and a
        // top of 0.
        val overlapPx = cacheScope.run { maxAvatarSize.toPx() }
            .coerceAtMost(cacheScope.size.height)
        val bottomSectionTop = cacheScope.size.height - overlapPx
        val bottomBrush = Brush.verticalGradient(
            colors = colors,
            startY = bottomSectionTop,
            endY = cacheScope.size.height
        )
        val tailBrush = Brush.verticalGradient(
            colors = colors,
            startY = 0f,
            endY = cacheScope.size.height
        )
        val overlay = CoverGradientOverlayDraw(
            bottomGradientBrush = bottomBrush,
            bottomGradientTop = bottomSectionTop,
            bottomGradientHeight = overlapPx,
            fullGradientBrush = tailBrush
        )
        // The overlay draws behind the content, so the content stays on top of it.
        return cacheScope.onDrawBehind { with(overlay) { draw() } }
    }
}
