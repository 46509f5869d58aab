/*
 * Defines the app's fixed dark palette as top-level Compose colors, read directly by UI code
 * rather than through a theme object. Each value is a 32-bit ARGB literal with the alpha byte
 * first.
 */
package com.torlavel.social.theme

import androidx.compose.ui.graphics.Color

val AppBackground = Color(0xFF000000)
val SurfaceBackground = Color(0xFF131313)
val OnBoardingBackground = Color(0xFF111111)
val SurfaceVariant = Color(0xFF101010)
/**
 * Translucent white: alpha 0xD6 is 214 of 255, about 84% opacity, so the backdrop shows through
 * slightly.
 */
val Primary = Color(0xD6FFFFFF)
val OnPrimary = Color(0xFF181818)
val Secondary = Color(0xFFF2F2F2)
val OnSecondary = Color(0xFF242424)
val OutLine = Color(0xFF212121)
/**
 * Text shades differ only in alpha: 0xE6, 0x99, 0x66 and 0x42 give about 90%, 60%, 40% and 26%
 * white.
 */
val TextPrimary = Color(0xE6FFFFFF)
val TextSecondary = Color(0x99FFFFFF)
val TextTertiary = Color(0x66FFFFFF)
val TextDisable = Color(0x42FFFFFF)
val TextSkillRichText = Color(0xFFF8A0B0)
val TaraGuideBackground = Color(0xE6333333)
val GradientBlueStart = Color(0xFF0089FF)
val GradientBlueEnd = Color(0xFF00D9D5)
val GradientYellowStart = Color(0xD2FFE283)
val GradientPinkEnd = Color(0xD2F33CD2)
val ProfileButtonBackground = Color(0xFF131416)
val DialogBackground = Color(0xFF181818)
val ChatCommonBackground = Color(0xFF111111)
val ChatPanelBackground = Color(0xFF131313)
val IconBackground = Color(0xFF2C2C2C)
val BubbleGray = Color(0xFF2C2C2C)
val BubbleWhite = Color(0xE5FFFFFF)
val HandleColor = Color(0xFF4B4B4B)
val StateCardBackground = Color(0x0FFFFFFF)
val ErrorColor = Color(0xFFC9384A)
val ChatRoleName = Color(0xFF757575)
val ChatTaskBackground = Color(0x802E2E2E)
val RecommendBackground = Color(0xFF151515)
val TabContainerBackground = Color(0xFF111111)
val PlaceHolderBackground = Color(0x1AFFFFFF)

val GuideBtnEnable = Color(0xFFEEEEEE)
/**
 * Same grey as GuideBtnEnable, but at alpha 0x33, which is about 20%.
 */
val GuideBtnDisable = Color(0x33EEEEEE)

val ButtonBorder = Color(0x0DFFFFFF)

val TextMessageBgWhite = Color(0xE6FFFFFF)
val TextMessageBgBlack = Color(0x12FFFFFF)
