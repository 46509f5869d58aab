package com.torlavel.social.theme

import androidx.compose.ui.graphics.Color

/**
 * The theme colours of AppColors.kt as members, under the names callers use (both spellings).
 */
object AppColors {
    @get:JvmName("getTextPrimaryColor") val TextPrimary: Color get() = com.torlavel.social.theme.TextPrimary
    @get:JvmName("getTextTertiaryColor") val TextTertiary: Color get() = com.torlavel.social.theme.TextTertiary
    @get:JvmName("getOutLineColor") val OutLine: Color get() = com.torlavel.social.theme.OutLine
    @get:JvmName("getTextSecondaryColor") val TextSecondary: Color get() = com.torlavel.social.theme.TextSecondary
    @get:JvmName("getTabContainerBackgroundColor") val TabContainerBackground: Color get() = com.torlavel.social.theme.TabContainerBackground
    @get:JvmName("getOnPrimaryColor") val OnPrimary: Color get() = com.torlavel.social.theme.OnPrimary
    @get:JvmName("getBubbleWhiteColor") val BubbleWhite: Color get() = com.torlavel.social.theme.BubbleWhite
    @get:JvmName("getTextMessageBgBlackColor") val TextMessageBgBlack: Color get() = com.torlavel.social.theme.TextMessageBgBlack
    @get:JvmName("getOnBoardingBackgroundColor") val OnBoardingBackground: Color get() = com.torlavel.social.theme.OnBoardingBackground
    @get:JvmName("getOnSecondaryColor") val OnSecondary: Color get() = com.torlavel.social.theme.OnSecondary
    @get:JvmName("getTaraGuideBackgroundColor") val TaraGuideBackground: Color get() = com.torlavel.social.theme.TaraGuideBackground
    @get:JvmName("getPrimaryColor") val Primary: Color get() = com.torlavel.social.theme.Primary
    @get:JvmName("getPlaceHolderBackgroundColor") val PlaceHolderBackground: Color get() = com.torlavel.social.theme.PlaceHolderBackground
    @get:JvmName("getGradientYellowStartColor") val GradientYellowStart: Color get() = com.torlavel.social.theme.GradientYellowStart
    @get:JvmName("getGradientPinkEndColor") val GradientPinkEnd: Color get() = com.torlavel.social.theme.GradientPinkEnd
    @get:JvmName("getDialogBackgroundColor") val DialogBackground: Color get() = com.torlavel.social.theme.DialogBackground
    val textPrimary: Color get() = com.torlavel.social.theme.TextPrimary
    val textTertiary: Color get() = com.torlavel.social.theme.TextTertiary
    val textSecondary: Color get() = com.torlavel.social.theme.TextSecondary
    val dialogBackground: Color get() = com.torlavel.social.theme.DialogBackground
    val bubbleWhite: Color get() = com.torlavel.social.theme.BubbleWhite
    val outLine: Color get() = com.torlavel.social.theme.OutLine
    val textDisable: Color get() = com.torlavel.social.theme.TextDisable
    val errorColor: Color get() = com.torlavel.social.theme.ErrorColor
    val placeHolderBackground: Color get() = com.torlavel.social.theme.PlaceHolderBackground
    val tabContainerBackground: Color get() = com.torlavel.social.theme.TabContainerBackground
    val stateCardBackground: Color get() = com.torlavel.social.theme.StateCardBackground
    val onSecondary: Color get() = com.torlavel.social.theme.OnSecondary
    val iconBackground: Color get() = com.torlavel.social.theme.IconBackground
    val primary: Color get() = com.torlavel.social.theme.Primary
    val onPrimary: Color get() = com.torlavel.social.theme.OnPrimary
    val onBoardingBackground: Color get() = com.torlavel.social.theme.OnBoardingBackground
    val handleColor: Color get() = com.torlavel.social.theme.HandleColor
    val gradientYellowStart: Color get() = com.torlavel.social.theme.GradientYellowStart
    val gradientPinkEnd: Color get() = com.torlavel.social.theme.GradientPinkEnd
}

val textPrimary: Color get() = TextPrimary
val textTertiary: Color get() = TextTertiary
val dialogBackground: Color get() = DialogBackground
val bubbleWhite: Color get() = BubbleWhite
