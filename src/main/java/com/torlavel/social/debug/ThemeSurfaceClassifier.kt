/*
 * Computes hue from RGB and labels theme surface measurements as valid or invalid against fixed
 * lightness and hue ranges.
 */
package com.torlavel.social.debug

import kotlin.math.abs

object ThemeSurfaceClassifier {
    /**
     * Empty input is invalid; each value must lie within 0.01 of 0.8.
     */
    fun lightnessLabel(values: List<Float>): String =
        if (values.isNotEmpty() && values.all { abs(it - 0.8f) <= 0.01f }) "l80" else "invalid"

    /**
     * Hexcone hue in degrees; ties for the maximum pick the earliest branch. Kotlin's % keeps the
     * sign, hence the +360: (1, 0, 0.5) gives red sector -0.5, so (-30 + 360) % 360 = 330.
     */
    fun hueFromRgb(red: Float, green: Float, blue: Float): Float {
        val maximum = maxOf(red, green, blue)
        val delta = maximum - minOf(red, green, blue)
        if (delta == 0f) return 0f
        val hueSector = when (maximum) {
            red -> ((green - blue) / delta) % 6f
            green -> ((blue - red) / delta) + 2f
            else -> ((red - green) / delta) + 4f
        }
        return (60f * hueSector + 360f) % 360f
    }

    fun huePairLabel(values: List<Float>): String {
        val purplePink =
            values.size >= 2 &&
                values.first() in 260f..310f &&
                values.last() in 310f..350f &&
                values.zipWithNext { first, second -> first < second }.all { it }

        return if (purplePink) "purple_pink" else "invalid"
    }

    fun tokenPresent(
        token: String?,
        presentInMarkdown: Boolean,
    ): Boolean {
        return presentInMarkdown && token != null
    }

    fun surfaceTokenLabel(
        surface: AiTestThemeSurface,
        lightnesses: List<Float>,
        hues: List<Float>,
    ): String {
        val lightnessValid = lightnessLabel(lightnesses) == "l80"
        // Egg needs exactly one hue in 310..350; other surfaces need a strictly increasing run
        // from 260..310 to 310..350.
        val hueValid = if (surface == AiTestThemeSurface.Egg) {
            hues.size == 1 && hues.single() in 310f..350f
        } else {
            huePairLabel(hues) == "purple_pink"
        }
        return "${surface.token}_${if (lightnessValid && hueValid) "valid" else "invalid"}"
    }
}
