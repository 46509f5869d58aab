/*
 * Builds the Material 3 type scale for the app, giving five text roles one font family, each with
 * its own weight, size, line height and letter spacing.
 */
package com.torlavel.social.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.torlavel.social.utils.AppFonts

/**
 * Roles not passed here keep the Material 3 defaults and so do not use AppFonts.puhuiFont. Line
 * heights sit 4 to 8 sp above the font size; for example, bodyLarge sets 16 sp text on 24 sp
 * lines.
 */
val Typography = Typography(
    headlineSmall = TextStyle(
        fontFamily = AppFonts.puhuiFont,
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.sp,
    ),
    titleLarge = TextStyle(
        fontFamily = AppFonts.puhuiFont,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        lineHeight = 28.sp,
        letterSpacing = 0.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = AppFonts.puhuiFont,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = AppFonts.puhuiFont,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = AppFonts.puhuiFont,
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp,
    ),
)
