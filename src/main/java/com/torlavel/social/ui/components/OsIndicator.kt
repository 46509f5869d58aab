/*
 * Shows two capsule entry buttons that display the current OS state text. OsIndicator builds a
 * 36dp capsule with a glowing border and a comet overlay, then draws OsIndicatorContent inside it.
 * When animateText is on, that content is swapped with a vertical slide and fade. Clicks and
 * accessibility semantics sit on the inner row, not on the outer Box. MessageOsIndicator is a
 * smaller capsule with no transition, and its text color comes from the first of the given color
 * strings.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.basiclib.R
import com.torlavel.social.R as AppR
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.adjustHsl
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.utils.parseColor

/**
 * A null osState is allowed: it passes null colors to resolveColors, and an empty model and empty
 * text to the content. By default, cometAnimationKey is the state's display text, and it is passed
 * on as the key of the comet overlay state.
 */
@Composable
fun OsIndicator(
    osState: CurrentOsState?,
    onOsIndicatorClick: () -> Unit,
    showAvatar: Boolean = true,
    animateText: Boolean = true,
    contentDescription: String = "Main Tara chat top mindflow entry",
    playCometAnimation: Boolean = false,
    cometAnimationKey: Any? = osState?.displayText,
    onCometAnimationStart: () -> Unit = {},
    onCometAnimationFinished: () -> Unit = {}
) {
    // The overlay state is created here and used by the modifier chain below. The start and finish
    // callbacks are passed through unchanged.
    val cometState = rememberTaraObservationCometOverlayState(
        playAnimation = playCometAnimation,
        key = cometAnimationKey,
        onAnimationStart = onCometAnimationStart,
        onAnimationFinished = onCometAnimationFinished
    )
    // Colors are resolved again on every recomposition, because no remember is used, with 0.7f as
    // the second argument.
    val capsuleBorderColors = resolveColors(osState?.colors, 0.7f)
    // The border and comet overlay belong to this outer Box. They therefore stay in place while
    // only the inner content is animated.
    Box(
        modifier = Modifier
            .height(36.dp)
            .glowingBorderWithDefaults(
                capsuleBorderColors,
                100.dp,
                1.dp,
                GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                true,
                10.dp,
                3.dp
            )
            .taraObservationCometOverlay(
                state = cometState,
                shape = TaraObservationCometShape.Capsule
            ),
        contentAlignment = Alignment.Center
    ) {
        // The transition is keyed on the whole osState object, so any change to it animates, not
        // only a text change. New content slides in from below (offset +height) while the old
        // content slides up out (offset -height), and both fade. The lambda uses currentOsState so
        // that the outgoing content keeps its old value.
        if (animateText) {
            // --- 使用 AnimatedContent 实现文本动画效果 ---
            AnimatedContent(
                targetState = osState,
                transitionSpec = {
                    (slideInVertically { height -> height } + fadeIn())
                        .togetherWith(slideOutVertically { height -> -height } + fadeOut())
                },
                label = "TypingTextAnimation",
            ) { currentOsState ->
                OsIndicatorContent(currentOsState, showAvatar, onOsIndicatorClick, contentDescription)
            }
        } else {
            // --- 不使用动画，直接显示内容 ---
            OsIndicatorContent(osState, showAvatar, onOsIndicatorClick, contentDescription)
        }
    }
}

/**
 * 指示器的具体内容
 */
@Composable
private fun OsIndicatorContent(
    osState: CurrentOsState?,
    showAvatar: Boolean,
    onOsIndicatorClick: () -> Unit,
    contentDescription: String
) {
    // The clip comes before clickableWithoutDoubleClick, so the touch feedback is kept inside the
    // 18dp corners. The padding comes after it, so the padded area is still clickable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(18.dp))
            .semantics {
                this.contentDescription = contentDescription
                // The image below has a null contentDescription, so this description and role are
                // what the row exposes to accessibility.
                role = Role.Button
            }
            .clickableWithoutDoubleClick(onClick = onOsIndicatorClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When showAvatar is false, both the image and its spacer are left out. The same drawable
        // is used as the placeholder and as the error fallback.
        if (showAvatar) {
            AsyncImage(
                model = osState?.imageUrl ?: "",
                placeholder = painterResource(AppR.drawable.ic_tara_flow),
                error = painterResource(AppR.drawable.ic_tara_flow),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(6.dp))
        }
        Text(
            text = osState?.displayText ?: "",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Black,
            fontFamily = FontFamily(Font(R.font.puhui_regular)),
            lineHeight = 21.sp
        )
        // The trailing 4dp spacer makes the right padding slightly wider than the left.
        Spacer(modifier = Modifier.width(4.dp))
    }
}

/**
 * Inside one 20dp capsule, the border colors come from the whole taraUiColors list, while the text
 * color comes only from its first entry.
 */
@Composable
fun MessageOsIndicator(
    taraUiColors: List<String>?,
    osText: String?,
    contentDescription: String = "Message list main Tara mindflow entry",
    onOsIndicatorClick: () -> Unit = {}
) {
    // 获取第一个颜色用于文本
    val firstColor = remember(taraUiColors) {
        // A null or empty list gives an empty string, which is still passed on to parseColor.
        taraUiColors?.firstOrNull() ?: ""
    }
    val colorInt = remember(firstColor) {
        // The value is remembered per color string, so it is parsed again only when the first
        // color changes.
        parseColor(firstColor, 0.7f, 0.8f)
    }

    // The shape is clipped to a circle before the border and click modifiers. The border is given
    // only the first five arguments, and its fifth flag is false here, while OsIndicator passes
    // true.
    Box(
        modifier = Modifier
            .height(20.dp)
            .clip(CircleShape)
            .semantics {
                this.contentDescription = contentDescription
                // 声明这是一个可点击的按钮
                role = Role.Button
            }
            .glowingBorderWithDefaults(
                resolveColors(taraUiColors),
                10.dp,
                1.dp,
                GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                false
            )
            .clickableWithoutDoubleClick(onClick = onOsIndicatorClick)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text color is the parsed first color run through adjustHsl with lightness 0.9f.
        Text(
            text = osText ?: "",
            style = TextStyle(
                color = adjustHsl(colorInt, lightness = 0.9f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp
            )
        )
    }
}
