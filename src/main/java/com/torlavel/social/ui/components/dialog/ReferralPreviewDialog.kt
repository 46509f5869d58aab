/*
 * Renders a referral card and a full-screen dialog that can show it. ReferralPreviewCard stacks an
 * avatar header, a dashed divider and a row with the referral code and a share pill over a
 * background image loaded by Coil. AutoShrinkSingleLineText measures its text once at the base
 * style and scales the font size and letter spacing down so the text fits one line of the
 * available width. ReferralPreviewDialog takes any composable as content and places it over a
 * tinted backdrop with a radial glow and save and cancel buttons. Tapping the backdrop, tapping
 * cancel or tapping save each calls the overlay's closeWithAnimation; save then also calls
 * onSaveImage.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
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
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.CenterSlideOverlay
import com.torlavel.social.ui.components.DashedLine
import com.torlavel.social.ui.components.DashedLineOrientation
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.screens.profile.widget.userAvatarWidget
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.glowingBorderWithDefaults

/**
 * Fixed at 328dp wide. parseSkillColor is used for both gradient stops of the glow, so the glow is
 * one solid color. allowHardware is passed to both the background request and the avatar widget,
 * so one flag controls whether Coil may use hardware bitmaps for every image on the card.
 */
@Composable
fun ReferralPreviewCard(
    modifier: Modifier = Modifier,
    cardBackgroundUrl: String? = null,
    taraColorList: List<String>? = null,
    avatarUrl: String? = null,
    parseSkillColor: Color,
    referralCode: String? = null,
    allowHardware: Boolean = true
) {
    val context = LocalContext.current
    // The request is rebuilt on every recomposition. Size.ORIGINAL makes Coil load the image at
    // its full pixel size instead of scaling it to the card.
    val request = ImageRequest.Builder(context)
        .data(cardBackgroundUrl)
        .allowHardware(allowHardware)
        .size(Size.ORIGINAL)
        .build()

    // The same bundled drawable serves as placeholder and error image, so the card shows it while
    // loading and also when the load fails.
    val painter = rememberAsyncImagePainter(
        request,
        placeholder = painterResource(R.drawable.ic_my_referral_bg),
        error = painterResource(R.drawable.ic_my_referral_bg)
    )

    // Modifier order matters here. The clip comes before paint, so the background image takes the
    // rounded corners. The padding is last, so the image fills the whole card while the children
    // are inset. The end padding is 0 because the divider and the code row each add their own 24dp
    // end inset.
    Column(
        modifier = modifier
            .width(328.dp)
            .clip(RoundedCornerShape(24.dp))
            .paint(
                painter = painter,
                contentScale = ContentScale.FillBounds
            )
            .border(
                width = 2.dp,
                color = Color.White.copy(alpha = 0.05f),
                shape = RoundedCornerShape(24.dp)
            )
            .glowingBorderWithDefaults(
                colors = listOf(parseSkillColor, parseSkillColor),
                cornerRadius = 24.dp,
                borderWidth = 0.dp,
                direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                glowing = true,
                glowRadius = 15.dp,
                glowRadiusWidth = 3.dp
            )
            .padding(start = 24.dp, end = 0.dp, top = 32.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start

    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The outer size is 60dp, with a 48dp image inside a 3dp ring.
            userAvatarWidget(
                modifier = Modifier.size(60.dp),
                taraColors = taraColorList,
                imgUrl = avatarUrl,
                strokeWidth = 3.dp, // 光圈宽度
                imageSize = 48.dp, // 图片大小
                modifierSize = Modifier.size(48.dp),
                allowHardware = allowHardware
            )
            Spacer(modifier = Modifier.width(14.dp))
            // weight(1f) gives this column the width left after the 60dp avatar and the 14dp
            // spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.my_referral_card_tip1),
                    style = TextStyle(
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.my_referral_card_tip2),
                    style = TextStyle(
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        // The 0.5dp dash and 3.5dp gap repeat every 4dp along the full inset width.
        DashedLine(
            modifier = Modifier
                .padding(end = 24.dp)
                .fillMaxWidth()
                .height(2.dp),
            dashLength = 0.5.dp,
            strokeWidth = 1.dp,
            gapLength = 3.5.dp,
            cap = StrokeCap.Round,
            orientation = DashedLineOrientation.HORIZONTAL
        )

        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null code becomes "", which AutoShrinkSingleLineText returns unchanged at the base
            // style. With weight(1f), the spacer and the share pill are measured first at their
            // natural widths, and the code gets only the remaining width to shrink into.
            AutoShrinkSingleLineText(
                text = referralCode ?: "",
                modifier = Modifier.weight(1f),
                baseStyle = TextStyle(
                    color = AppColors.bubbleWhite,
                    fontSize = 38.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 8.sp
                )
            )

            Spacer(modifier = Modifier.width(12.dp))

            // The pill has a fixed 24dp height. includeFontPadding = false removes the extra font
            // padding, so the 14sp label centers vertically within that height.
            Box(
                modifier = Modifier
                    .height(24.dp)
                    .background(Color.White, CircleShape)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.my_referral_share_tip),
                    style = TextStyle(
                        color = AppColors.onPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    ),
                    maxLines = 1,
                )
            }
        }
    }

}

/**
 * Fits text on one line by estimating from a single measurement instead of searching. For example,
 * with base 38sp and letterSpacing 8sp, a measured width of 600px in a 450px slot gives scale
 * 0.75, so the result is 28.5sp with 6sp spacing. The text is not measured again after scaling.
 */
@Composable
fun AutoShrinkSingleLineText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    baseStyle: TextStyle,
    minFontSize: TextUnit = 10.sp,
    contentAlignment: Alignment = Alignment.TopStart
) {
    val textMeasurer = rememberTextMeasurer()

    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = contentAlignment
    ) {
        // In an unbounded parent, maxWidth is Constraints.Infinity. Any measured width then fits,
        // so the base style is kept.
        val maxWidthPx = constraints.maxWidth

        // The style is recomputed only when the text, style, minimum size or available width
        // changes. A width change from rotation or resizing therefore redoes the fit.
        val finalStyle = remember(text, baseStyle, minFontSize, maxWidthPx) {
            // These cases fall back to the base style with no measuring: empty text, a zero-width
            // slot, or an unspecified font size that cannot be scaled.
            if (text.isEmpty() || maxWidthPx <= 0 || baseStyle.fontSize.isUnspecified) {
                baseStyle
            } else {
                // The measurement uses the same single-line, no-wrap, clip settings as the final
                // Text, so the width found is the natural width of one unbroken line.
                val baseLayout = textMeasurer.measure(
                    text = text,
                    style = baseStyle,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1
                )
                val textWidthPx = baseLayout.size.width.toFloat()

                // A zero measured width is caught here, before it could be used as a divisor
                // below.
                if (textWidthPx <= 0f || textWidthPx <= maxWidthPx) {
                    baseStyle
                } else {
                    val scale = maxWidthPx / textWidthPx
                    // Both the result and baseStyle.fontSize.value are in sp, even though the
                    // local variable name says px; scale is a plain pixel ratio.
                    val newFontSizePx = baseStyle.fontSize.value * scale
                    val newFontSize = newFontSizePx.sp
                    // The size is clamped at minFontSize. If the text is still too wide at that
                    // size, it overflows, and the Text below clips it.
                    val resolvedFontSize = if (newFontSize < minFontSize) minFontSize else newFontSize
                    // The scale is recomputed from the clamped size so the letter spacing matches
                    // the size actually used. For example, with base 38sp clamped to 10sp, the
                    // applied scale is about 0.263, so 8sp spacing becomes about 2.1sp.
                    val appliedScale = resolvedFontSize.value / baseStyle.fontSize.value
                    val scaledLetterSpacing = if (!baseStyle.letterSpacing.isUnspecified) {
                        (baseStyle.letterSpacing.value * appliedScale).sp
                    } else {
                        baseStyle.letterSpacing
                    }
                    baseStyle.copy(
                        fontSize = resolvedFontSize,
                        letterSpacing = scaledLetterSpacing
                    )
                }
            }
        }

        // These settings match the measurement above, so the computed style produces the width
        // that was predicted.
        Text(
            text = text,
            style = finalStyle,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * The String overload wraps the text in an AnnotatedString with no spans and forwards every other
 * parameter unchanged.
 */
@Composable
fun AutoShrinkSingleLineText(
    text: String,
    modifier: Modifier = Modifier,
    baseStyle: TextStyle,
    minFontSize: TextUnit = 10.sp,
    contentAlignment: Alignment = Alignment.TopStart
) {
    AutoShrinkSingleLineText(
        text = AnnotatedString(text),
        modifier = modifier,
        baseStyle = baseStyle,
        minFontSize = minFontSize,
        contentAlignment = contentAlignment
    )
}

/**
 * The caller supplies the content, usually the card. onDismiss is handed to the overlay, while
 * every button and backdrop tap goes through the overlay's closeWithAnimation callback. The outer
 * Box fills the screen with a 5% skillColor tint, and a tap anywhere on it closes the dialog.
 */
@Composable
fun ReferralPreviewDialog(
    content: @Composable () -> Unit,
    skillColor: Color,
    onSaveImage: () -> Unit, onDismiss: () -> Unit
) {
    CenterSlideOverlay(
        masking = true,
        isFullScreen = true,
        isEnableTapBlank = true,
        onDismiss = onDismiss,
    ) { closeWithAnimation ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(skillColor.copy(alpha = 0.05f))
                .pointerInput(Unit) { detectTapGestures { closeWithAnimation() } }
        ) {
            // This glow layer is 500dp tall and pinned to the bottom of the screen, behind the
            // content and the buttons.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(500.dp)
                    .align(Alignment.BottomCenter)
            ) {
                // These values are pixel constraints, so the gradient below is placed in real
                // pixels rather than dp.
                val w = constraints.maxWidth.toFloat()
                val h = constraints.maxHeight.toFloat()

                // The center sits below the box, so only the upper cap of the circle shows. For
                // example, with w = 1080 and h = 1500, the center is at (540, 1950) and the radius
                // is 1296. The solid color fades to 60% alpha at y = 1302, and the gradient is
                // fully transparent by y = 654.
                val brush = Brush.radialGradient(
                    colors = listOf(
                        skillColor,
                        skillColor.copy(alpha = 0.6f),
                        Color.Transparent
                    ),
                    center = Offset(w / 2f, h * 1.3f),   // ✅ 真实像素中心
                    radius = w * 1.2f
                )

                // The layer matches the 500dp box, then offset(y = 80.dp) shifts it further down
                // so the glow rises from below the screen edge.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .offset(y = 80.dp)
                        .background(brush)
                        .blur(160.dp)
                )
            }
            // The empty onTap consumes taps on the content, so the outer Box's close gesture does
            // not fire when the card itself is tapped.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .pointerInput(Unit) {
                        detectTapGestures(onTap = {}) // 占位防穿透
                    }
            ) {
                content()
            }

            // This column is declared after the content, so it draws on top of it.
            // navigationBarsPadding keeps the buttons above the system navigation bar before the
            // 42dp bottom gap is added.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 40.dp)
                    .padding(bottom = 42.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // closeWithAnimation is called first, then onSaveImage, both within the same
                // click.
                TaraLargeButton(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(R.string.my_referral_save_image),
                    onClick = {
                        closeWithAnimation()
                        onSaveImage()
                    }
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Cancel only closes; it triggers no other callback.
                TaraLargeButton(
                    modifier = Modifier
                        .fillMaxWidth(),
                    type = AppButtonType.SECONDARY,
                    text = stringResource(R.string.common_cancel),
                    onClick = closeWithAnimation
                )
            }
        }
    }
}
