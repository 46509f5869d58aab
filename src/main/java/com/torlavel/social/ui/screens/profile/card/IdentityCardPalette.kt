package com.torlavel.social.ui.screens.profile.card

import kotlin.math.roundToInt

/** Palette building from `#RRGGBB` / `#RRGGBBAA` hex strings. */
internal object IdentityCardPalette {
    /** Fallback `#RRGGBB` hex strings used when none of the given hexes parse. */
    val fallbackHexes = listOf("#BA5CD6", "#BD0F33")

    @JvmStatic
    fun buildPalette(hexes: List<String>): IdentityCardResolvedPalette {
        // When no hex parses, the fallback colors are used, so parsed is never empty and first()
        // and last() cannot throw.
        val parsed = hexes.mapNotNull { parseHexColor(it) }
            .ifEmpty { fallbackHexes.mapNotNull { parseHexColor(it) } }
        val seed = parsed.first()
        // With one color, seed and complement are the same color.
        val complement = parsed.last()
        return IdentityCardResolvedPalette(
            originalArgb = parsed,
            glowStartArgb = withLightness(seed, target = 0.7),
            glowEndArgb = withLightness(complement, target = 0.6),
            borderArgb = parsed.map { withLightness(it, target = 0.8) },
        )
    }

    /**
     * Pads a palette to at least two stops so a gradient has two ends: a single
     * color is repeated, an empty palette falls back to the two fallback colors.
     */
    @JvmStatic
    fun ensureGradientStops(colors: List<Int>): List<Int> = when (colors.size) {
        // These are the fallback hexes as opaque ARGB ints.
        0 -> listOf(0xFFBA5CD6.toInt(), 0xFFBD0F33.toInt())
        1 -> listOf(colors.first(), colors.first())
        else -> colors
    }

    /** Parses `#RRGGBB` or `#RRGGBBAA` into an ARGB color; anything else is rejected. */
    @JvmStatic
    fun parseHexColor(raw: String): Int? {
        val value = raw.trim()
        if (!value.startsWith("#")) return null
        val body = value.drop(1)
        // Only 6 or 8 hex digits pass, so "#FFF" and "#GGGGGG" return null instead of throwing
        // from toLong.
        if (body.length !in setOf(6, 8) || body.any { it.digitToIntOrNull(16) == null }) return null
        val normalized = "#${body.uppercase()}"
        val hex = normalized.removePrefix("#")
        val argb = if (hex.length == 6) {
            hex.toLong(16) or 0xFF000000L
        } else {
            // RRGGBBAA -> AARRGGBB
            val parsed = hex.toLong(16)
            (parsed ushr 8) or ((parsed and 0xFFL) shl 24)
        }
        // Keeps the low 32 bits, so an alpha of 0x80 or more gives a negative Int, as Android ARGB
        // ints do.
        return argb.toInt()
    }

    /** HSL helper: converts hue position [t] to a channel value between [p] and [q]. */
    @JvmStatic
    fun hueToRgb(p: Double, q: Double, t: Double): Double {
        var c = t
        // Wraps t into 0..1 once; the callers' offsets of plus or minus 1/3 never need more than
        // one wrap.
        if (c < 0.0) c += 1.0
        if (c > 1.0) c -= 1.0
        return when {
            c < 1.0 / 6.0 -> p + (q - p) * 6.0 * c
            c < 1.0 / 2.0 -> q
            c < 2.0 / 3.0 -> p + (2.0 / 3.0 - c) * (q - p) * 6.0
            else -> p
        }
    }

    /** Rebuilds [seed] at the given HSL lightness, preserving hue and alpha. */
    @JvmStatic
    fun withLightness(seed: Int, target: Double): Int {
        val r = (seed shr 16 and 0xFF) / 255.0
        val g = (seed shr 8 and 0xFF) / 255.0
        val b = (seed and 0xFF) / 255.0
        val max = maxOf(r, g, b)
        val min = minOf(r, g, b)
        val delta = max - min
        var hue = 0.0
        if (delta != 0.0) {
            hue = when (max) {
                // The red case can be negative before the wrap below; for example g=0, b=1,
                // delta=1 gives -1/6, which wraps to 5/6.
                r -> ((g - b) / delta % 6.0)
                g -> ((b - r) / delta + 2.0)
                else -> ((r - g) / delta + 4.0)
            } / 6.0
            if (hue < 0.0) hue += 1.0
        }
        // Saturation is always 80% regardless of the seed, so only hue and alpha carry over from
        // it.
        val saturation = 0.8.coerceIn(0.0, 1.0) // HSL saturation fixed at 80%
        val lightness = target.coerceIn(0.0, 1.0)
        val q = if (lightness < 0.5) lightness * (1.0 + saturation) else lightness + saturation - lightness * saturation
        val p = 2.0 * lightness - q
        fun channel(t: Double): Int {
            return (hueToRgb(p, q, t) * 255.0).roundToInt().coerceIn(0, 255)
        }
        val red = channel(hue + 1.0 / 3.0)
        val green = channel(hue)
        val blue = channel(hue - 1.0 / 3.0)
        return (seed and 0xFF000000.toInt()) or (red shl 16) or (green shl 8) or blue
    }
}
