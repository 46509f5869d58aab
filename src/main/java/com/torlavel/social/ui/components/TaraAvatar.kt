package com.torlavel.social.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.glowingBorderWithDefaults

@Composable
fun TaraAvatar(
    modifier: Modifier = Modifier,
    radius: Dp,
    avatarUrl: String,
    alpha: Float,
    backgroundColors: List<String>?,
    glowColors: List<String>?,
    glowing: Boolean = true,
    glowRadius: Dp = 20.dp
) {

    Box(modifier = modifier) {
        // 大头像外圈光环
        Box(
            modifier = Modifier
                .fillMaxSize()
                .glowingBorderWithDefaults(
                    colors = resolveColors(glowColors, alpha),
                    cornerRadius = radius,
                    borderWidth = 0.dp,
                    direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                    glowing = glowing,
                    glowRadius = glowRadius,
                    18.dp
                )
        )


        // The clipped gradient circle is drawn after the glow box, so it sits on top of the glow
        // ring.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(Brush.linearGradient(resolveColors(backgroundColors, alpha)))
        ) {
            Image(
                painter = rememberAsyncImagePainter(
                    avatarUrl
                ),
                contentDescription = "Tara Avatar",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * The default colours take the same alpha as parsed ones, so fallback entries match the requested
 * transparency.
 */
fun resolveColors(
    colors: List<String>?,
    alpha: Float = 1f,
    defaultColors: List<Color> = listOf(
        AppColors.gradientYellowStart.copy(alpha = alpha),
        AppColors.gradientPinkEnd.copy(alpha = alpha),
    )
): List<Color> {

    return parseColors(
        list = colors,
        defaultColors = defaultColors,
        alpha = alpha
    )

}

// String 转 Color
fun parseColors(
    list: List<String>?,
    defaultColors: List<Color>,
    alpha: Float
): List<Color> {
    // A null list yields defaultColors, and an empty list yields an empty list. Otherwise there is
    // one output colour per input string, in the same order, unless defaultColors is empty.
    return list?.mapIndexedNotNull { index, str ->
        try {
            // The alpha argument replaces any alpha in the string. For example, "#80FF0000" at
            // alpha 1f becomes opaque red.
            Color(android.graphics.Color.parseColor(str)).copy(alpha = alpha)
        } catch (e: Exception) {
            // An unparsable entry is replaced by the default colour at the same position, cycling
            // through defaultColors when the list is longer; with no defaults it is left out.
            defaultColors.takeIf { it.isNotEmpty() }?.let { it[index % it.size] }
        }
    } ?: defaultColors
}
