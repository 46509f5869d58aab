/*
 * Draws the app's pill-shaped text buttons in Compose, with four fixed sizes and two colour
 * schemes. AppCommonButton picks a colour pair from the type and the current state, and picks a
 * height, shape, icon size, spinner size and text style from the size type. It then stacks a
 * Surface, a clickable Box and either a spinner or an icon-text-icon row. The four Tara wrappers
 * fix the size type and pass on only some of the options.
 */
package com.torlavel.social.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Parameters left null fall back to the size preset: shape, contentPadding (zero) and textStyle. A
 * border given here is drawn, and null means no border. Width is not set here, so it comes from
 * the caller's modifier or from the content.
 */
@Composable
fun AppCommonButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    type: AppButtonType = AppButtonType.PRIMARY,
    buttonSizeType: AppButtonSizeType,
    text: String,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    @DrawableRes leftDrawable: Int? = null,
    @DrawableRes rightDrawable: Int? = null,
    shape: Shape? = null,
    border: BorderStroke? = null,
    contentPadding: PaddingValues? = null,
    textStyle: TextStyle? = null
) {
    // The same source is handed to the click modifier below, so isPressed can follow presses on
    // the Box. That only works if the modifier reports presses to this source.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Colours are checked in a fixed order: loading, then disabled, then pressed, then normal.
    // With isLoading = true and enabled = false, a PRIMARY button gets the loading colours, not
    // the faded disabled ones.
    val buttonVisual = when (type) {
        AppButtonType.PRIMARY -> {
            when {
                // The loading colours match the idle colours. The spinner alone marks the busy
                // state.
                isLoading -> AppButtonVisual(
                    containerColor = AppColors.bubbleWhite,
                    textColor = Color(0xFF181818)
                )
                // Both types use the same disabled colours: a faint white fill and white text at
                // 20% alpha.
                !enabled -> AppButtonVisual(
                    containerColor = Color.White.copy(alpha = 0.08f),
                    textColor = Color.White.copy(alpha = 0.2f)
                )
                // While pressed, only the text and icon colour dims to half alpha. The container
                // stays the same.
                isPressed -> AppButtonVisual(
                    containerColor = AppColors.bubbleWhite,
                    textColor = Color(0xFF181818).copy(alpha = 0.5f)
                )
                else -> AppButtonVisual(
                    containerColor = AppColors.bubbleWhite,
                    textColor = Color(0xFF181818)
                )
            }
        }

        // SECONDARY uses one translucent fill in every state except disabled. Only the text colour
        // changes between loading, pressed and idle.
        AppButtonType.SECONDARY -> {
            when {
                isLoading -> AppButtonVisual(
                    containerColor = Color(0x1AFFFFFF),
                    textColor = Color.White
                )
                !enabled -> AppButtonVisual(
                    containerColor = Color.White.copy(alpha = 0.08f),
                    textColor = Color.White.copy(alpha = 0.2f)
                )
                isPressed -> AppButtonVisual(
                    containerColor = Color(0x1AFFFFFF),
                    textColor = Color.White.copy(alpha = 0.5f)
                )
                else -> AppButtonVisual(
                    containerColor = Color(0x1AFFFFFF),
                    textColor = Color.White
                )
            }
        }
    }

    // Each preset sets everything that depends on size. Corner radii are at or near half the
    // height, which gives rounded ends; LARGE, for example, is 44 high with a 22 radius.
    val buttonSize = when (buttonSizeType) {
        AppButtonSizeType.LARGE -> AppButtonSize(
            height = 44.dp,
            shape = RoundedCornerShape(22.dp),
            iconSize = 16.dp,
            loadingSize = 20.dp,
            textStyle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.puhuiFont,
                lineHeight = 24.sp,
            )
        )

        AppButtonSizeType.MIDDLE -> AppButtonSize(
            height = 38.dp,
            shape = RoundedCornerShape(19.dp),
            iconSize = 14.dp,
            loadingSize = 20.dp,
            textStyle = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.puhuiFont,
                lineHeight = 24.sp,
            )
        )

        AppButtonSizeType.SMALL -> AppButtonSize(
            height = 32.dp,
            shape = RoundedCornerShape(15.dp),
            iconSize = 12.dp,
            loadingSize = 20.dp,
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.puhuiFont,
                lineHeight = 24.sp,
            )
        )

        // EXTRA_SMALL is the only preset with a smaller spinner, 16 instead of 20.
        AppButtonSizeType.EXTRA_SMALL -> AppButtonSize(
            height = 26.dp,
            shape = RoundedCornerShape(13.dp),
            iconSize = 10.dp,
            loadingSize = 16.dp,
            textStyle = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.puhuiFont,
                lineHeight = 24.sp,
            )
        )
    }

    // The height comes from the preset and is added after the caller's modifier. A height the
    // caller sets earlier in the chain still limits this one.
    Surface(
        modifier = modifier.height(buttonSize.height),
        shape = shape ?: buttonSize.shape,
        color = buttonVisual.containerColor,
        border = border
    ) {
        // Clicks are allowed only when enabled is true and isLoading is false, so a loading button
        // ignores taps even while enabled. The padding comes after the click modifier, so the
        // padded area is part of the tap target.
        Box(
            modifier = Modifier.clickableWithoutDoubleClickNoIndication(
                enabled = enabled && !isLoading,
                interactionSource =  interactionSource,
                onClick = onClick
            ).padding(contentPadding ?: PaddingValues(0.dp)
            ),
            contentAlignment = Alignment.Center
        ) {
            // The spinner replaces the text and icons entirely. Unless the caller fixes the width,
            // the button can shrink to the spinner's size while loading.
            if (isLoading) {
                // The spinner is tinted with the state's text colour, so it contrasts with the
                // fill just as the label would.
                CircularProgressIndicator(
                    modifier = Modifier.size(buttonSize.loadingSize),
                    color = buttonVisual.textColor,
                    strokeWidth = 2.dp
                )
            } else {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Icons are decorative; the text carries the label, so contentDescription is
                    // null. They use the text colour, so they dim along with it.
                    if (leftDrawable != null) {
                        Icon(
                            painter = painterResource(leftDrawable),
                            contentDescription = null,
                            modifier = Modifier.size(buttonSize.iconSize),
                            tint = buttonVisual.textColor
                        )
                        // The 4dp gap is added only next to an icon that exists. A button with
                        // text only has no extra space.
                        Spacer(modifier = Modifier.width(4.dp))
                    }

                    // The label stays on one line and ends with an ellipsis when cut off. A
                    // caller's textStyle replaces the preset style as a whole, without merging, so
                    // any font family or weight it leaves out is lost. The colour is passed on its
                    // own and overrides any colour in either style.
                    Text(
                        text = text,
                        color = buttonVisual.textColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyle ?: buttonSize.textStyle
                    )

                    if (rightDrawable != null) {
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(
                            painter = painterResource(rightDrawable),
                            contentDescription = null,
                            modifier = Modifier.size(buttonSize.iconSize),
                            tint = buttonVisual.textColor
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shape, border, padding and text style cannot be set here, so this button always uses the LARGE
 * preset for them.
 */
@Composable
fun TaraLargeButton(
    modifier: Modifier = Modifier,
    type: AppButtonType = AppButtonType.PRIMARY,
    text: String,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    @DrawableRes leftDrawable: Int? = null,
    @DrawableRes rightDrawable: Int? = null,
    onClick: () -> Unit
) {
    AppCommonButton(
        modifier = modifier,
        onClick = onClick,
        type = type,
        buttonSizeType = AppButtonSizeType.LARGE,
        text = text,
        enabled = enabled,
        isLoading = isLoading,
        leftDrawable = leftDrawable,
        rightDrawable = rightDrawable
    )
}

/**
 * This is the only wrapper that passes on a custom textStyle. It does not pass on shape, border or
 * padding.
 */
@Composable
fun TaraMiddleButton(
    modifier: Modifier = Modifier,
    type: AppButtonType = AppButtonType.PRIMARY,
    text: String,
    textStyle: TextStyle? = null,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    @DrawableRes leftDrawable: Int? = null,
    @DrawableRes rightDrawable: Int? = null,
    onClick: () -> Unit
) {
    AppCommonButton(
        modifier = modifier,
        onClick = onClick,
        type = type,
        buttonSizeType = AppButtonSizeType.MIDDLE,
        text = text,
        enabled = enabled,
        isLoading = isLoading,
        leftDrawable = leftDrawable,
        rightDrawable = rightDrawable,
        textStyle = textStyle
    )
}

/**
 * No icons can be set here. contentPadding is passed on, and null means zero padding.
 */
@Composable
fun TaraSmallButton(
    modifier: Modifier = Modifier,
    type: AppButtonType = AppButtonType.PRIMARY,
    text: String,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit,
    contentPadding: PaddingValues? = null
) {
    AppCommonButton(
        modifier = modifier,
        onClick = onClick,
        type = type,
        buttonSizeType = AppButtonSizeType.SMALL,
        text = text,
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding
    )
}

/**
 * This is the smallest wrapper: it offers no icons, padding, shape or style, only the state flags
 * and the type.
 */
@Composable
fun TaraExtraSmallButton(
    modifier: Modifier = Modifier,
    type: AppButtonType = AppButtonType.PRIMARY,
    text: String,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    AppCommonButton(
        modifier = modifier,
        onClick = onClick,
        type = type,
        buttonSizeType = AppButtonSizeType.EXTRA_SMALL,
        text = text,
        enabled = enabled,
        isLoading = isLoading
    )
}
