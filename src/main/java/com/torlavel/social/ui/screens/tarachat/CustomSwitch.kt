/*
 * Draws a pill-shaped toggle whose track is a flat unchecked colour with a brush faded over it,
 * plus a circular thumb that slides and changes colour. One animation spec per value type is
 * picked from animate, and drives thumb colour, thumb offset and brush alpha. A click only reports
 * !checked through onCheckedChange, so nothing moves unless the caller passes the new checked
 * value back in.
 */
package com.torlavel.social.ui.screens.tarachat

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

@Composable
fun CustomSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    checkedTrackBrush: Brush,
    uncheckedTrackColor: Color = Color(0xFF464646),
    checkedThumbColor: Color = Color.White,
    uncheckedThumbColor: Color = Color(0xFFA6A6A6),
    width: Dp = 44.dp,
    height: Dp = 24.dp,
    thumbSize: Dp = 20.dp,
    padding: Dp = 3.dp,
    enabled: Boolean = true,
    animate: Boolean = true,
) {
    // With animate false, snap makes each value jump straight to its target. Three specs are built
    // because each animate*AsState call needs a spec of its own value type.
    val animSpringDp = if (animate) {
        spring<Dp>()
    } else {
        snap<Dp>()
    }
    val animSpringColor = if (animate) {
        spring<Color>()
    } else {
        snap<Color>()
    }
    val animSpringFloat = if (animate) {
        spring<Float>()
    } else {
        snap<Float>()
    }

    val thumbColor by animateColorAsState(
        if (checked) checkedThumbColor else uncheckedThumbColor,
        animSpringColor,
        label = "ThumbColor"
    )
    // Checked puts the thumb's left edge padding away from the right end, so the defaults give 44
    // - 20 - 3 = 21dp, while unchecked sits at 3dp. The vertical centring below is separate: (24 -
    // 20) / 2 = 2dp.
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) width - thumbSize - padding else padding,
        animationSpec = animSpringDp,
        label = "ThumbOffset"
    )

    // Alpha 0 hides the checked brush so the unchecked colour shows through, and values in between
    // cross-fade the two.
    val checkedBrushAlpha by animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        animationSpec = animSpringFloat, // This will animate the fade
        label = "CheckedBrushAlpha"
    )

    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(CircleShape)
            .background(uncheckedTrackColor) // Unchecked background
            .drawWithContent { // Draw the checked brush on top
                // Drawn after the background and before drawContent, so the brush covers the
                // unchecked colour but stays under the thumb, and the earlier clip rounds it.
                drawRect(
                    brush = checkedTrackBrush,
                    alpha = checkedBrushAlpha
                )
                drawContent()
            }
            .clickableWithoutDoubleClickNoIndication(
                enabled = enabled,
                interactionSource = interactionSource,
                onClick = { onCheckedChange(!checked) }
            )
    ) {
        // Thumb
        Box(
            modifier = Modifier
                .size(thumbSize)
                .offset(x = thumbOffset, y = (height - thumbSize) / 2)
                .shadow(elevation = 2.dp, shape = CircleShape)
                .background(thumbColor, CircleShape)
        )
    }
}
