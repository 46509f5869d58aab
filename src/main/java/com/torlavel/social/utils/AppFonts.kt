/*
 * Declares two Compose FontFamily values from font resources in com.android.basiclib: one maps
 * five weights from Normal to ExtraBold, and one has only a Normal face.
 */
package com.torlavel.social.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.android.basiclib.R

object AppFonts {
    val puhuiFont = FontFamily(
        Font(R.font.puhui_regular, FontWeight.Normal),
        Font(R.font.puhui_medium, FontWeight.Medium),
        Font(R.font.puhui_semibold, FontWeight.SemiBold),
        Font(R.font.puhui_bold, FontWeight.Bold),
        Font(R.font.puhui_extrabold, FontWeight.ExtraBold),
    )

    /**
     * Only a Normal face is registered, so requests for any other weight resolve to this one face.
     */
    val dinProNumbersFont = FontFamily(
        Font(R.font.din_pro_numbers_only, FontWeight.Normal),
    )
}
