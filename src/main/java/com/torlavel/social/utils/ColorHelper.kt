/*
 * Turns colour strings and hex palettes into Compose colours. parseColor and accentFromPalette
 * fall back to a default colour on bad input. accentFromPalette keeps only the hue and alpha of
 * the first palette entry, and paletteToHex formats that accent as an RGB hex string. adjustHsl,
 * which parseColor calls, replaces any HSL component that is given.
 */
package com.torlavel.social.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import com.torlavel.social.theme.TextSkillRichText
import java.util.Locale
import kotlin.math.roundToInt

fun parseColor(
    color: String,
    hue: Float? = null,
    saturation: Float? = null,
    lightness: Float? = null
): Color {
    val base = try {
        // An empty string and any string the platform parser throws on both give the same fixed
        // fallback colour.
        if (color.isEmpty()) Color(0x4026EFF3) else Color(
            android.graphics.Color.parseColor(color)
        )
    } catch (e: Exception) {
        Color(0x4026EFF3)
    }
    return adjustHsl(base, hue, saturation, lightness)
}

fun accentFromPalette(palette: List<String>?, lightness: Float): Color {
    // Blank entries are skipped, so the first non-blank entry is the one used.
    val base = palette?.firstNotNullOfOrNull { it.takeIf { hex -> hex.isNotBlank() } }
        ?.let { hex ->
            val c = hex.trim().removePrefix("#")
            val parsed = c.toULongOrNull(16)
            when {
                // Six hex digits get full alpha ORed in. Eight digits are read as ARGB. Any other
                // length, such as "#ABC", or non-hex text gives TextSkillRichText.
                parsed != null && c.length == 6 -> Color((0xFF000000uL or parsed).toInt())
                parsed != null && c.length == 8 -> Color(parsed.toInt())
                else -> TextSkillRichText
            }
        } ?: TextSkillRichText

    val max = maxOf(base.red, base.green, base.blue)
    val min = minOf(base.red, base.green, base.blue)
    // This is the standard RGB-to-hue formula. Pure green (0, 1, 0) takes the green branch, giving
    // (0 - 0) / 1 + 2 = 2, then 2 * 60 = 120 degrees. Grey has max == min and gets hue 0.
    val hue = if (max == min) {
        0f

    } else {
        var h = when (max) {
            base.red -> (base.green - base.blue) / (max - min) % 6f
            base.green -> (base.blue - base.red) / (max - min) + 2f

            else -> (base.red - base.green) / (max - min) + 4f
        }
        h *= 60f
        if (h < 0) h += 360f

        h
    }
    // Saturation is fixed, so only the palette colour's hue and alpha reach the result.
    val sat = 0.7f
    return Color.hsl(hue, sat, lightness, base.alpha)

}

fun paletteToHex(palette: List<String>?): String {
    val col = accentFromPalette(palette, 0.8f)
    val r = (col.red * 255).roundToInt().coerceIn(0, 255)
    val g = (col.green * 255).roundToInt().coerceIn(0, 255)
    val b = (col.blue * 255).roundToInt().coerceIn(0, 255)
    // The channels are packed as RRGGBB, and Locale.US keeps the digits ASCII. For example, r=255,
    // g=128, b=0 gives "#FF8000", and alpha is dropped.
    return "#%06X".format(Locale.US, (r shl 16) or (g shl 8) or b)
}

fun adjustHsl(
    color: Color,
    hue: Float? = null,
    sat: Float? = null,
    lightness: Float? = null
): Color {
    val temp = FloatArray(3)
    val a = color.alpha
    // The conversion goes through an ARGB Int. HSLToColor returns an opaque colour, so the alpha
    // saved above is put back afterwards.
    ColorUtils.colorToHSL(color.toArgb(), temp)
    hue?.let { temp[0] = it }
    sat?.let { temp[1] = it }
    lightness?.let { temp[2] = it }
    val result = ColorUtils.HSLToColor(temp)
    return Color(result).copy(alpha = a)
}

/** The colour helpers above, for callers that reach them as ColorHelper members. */
object ColorHelper {
    fun parseColor(color: String, hue: Float? = null, saturation: Float? = null, lightness: Float? = null): Color =
        com.torlavel.social.utils.parseColor(color, hue, saturation, lightness)

    fun accentFromPalette(palette: List<String>?, lightness: Float): Color =
        com.torlavel.social.utils.accentFromPalette(palette, lightness)

    fun paletteToHex(palette: List<String>?): String = com.torlavel.social.utils.paletteToHex(palette)

    /** [lPct] is the lightness under the name some callers use. */
    fun adjustHsl(color: Color, hue: Float? = null, sat: Float? = null, lightness: Float? = null, lPct: Float? = null): Color =
        com.torlavel.social.utils.adjustHsl(color, hue, sat, lightness ?: lPct)
}
