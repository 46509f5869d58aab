/*
 * Holds the four typefaces used for share text, by weight. defaults builds them from the system
 * default face, using its bold style for the three heavier weights, and fromResources loads the
 * app's PuHui fonts, falling back to those defaults per face. equals, hashCode and toString cover
 * the four faces, as a data class would.
 */
package com.syrara.tara.wechat

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.syrara.tara.R

public class WeChatShareTypefaces(
    public val regular: Typeface,
    public val semiBold: Typeface,
    public val extraBold: Typeface,
    public val heavy: Typeface,
) {
    public companion object {
        /**
         * Without bundled fonts, semiBold, extraBold and heavy all render the same bold default.
         */
        public val defaults: WeChatShareTypefaces = WeChatShareTypefaces(
            regular = Typeface.DEFAULT,
            semiBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
            extraBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
            heavy = Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
        )

        /**
         * The app's PuHui faces; a face that can't be loaded falls back to its default. There is no
         * heavier PuHui file than ExtraBold, so heavy is ExtraBold in bold style.
         */
        public fun fromResources(context: Context): WeChatShareTypefaces {
            // A load that throws or returns null falls back to the given default face.
            fun font(id: Int, fallback: Typeface): Typeface =
                runCatching { ResourcesCompat.getFont(context, id) }.getOrNull() ?: fallback
            // extraBold is loaded first because heavy is derived from it.
            val extraBold = font(R.font.puhui_extrabold, defaults.extraBold)
            return WeChatShareTypefaces(
                regular = font(R.font.puhui_regular, defaults.regular),
                semiBold = font(R.font.puhui_semibold, defaults.semiBold),
                extraBold = extraBold,
                heavy = Typeface.create(extraBold, Typeface.BOLD),
            )
        }
    }

    /**
     * Two instances are equal only when all four faces compare equal in turn.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is WeChatShareTypefaces -> false
        regular != other.regular -> false
        semiBold != other.semiBold -> false
        extraBold != other.extraBold -> false
        heavy != other.heavy -> false
        else -> true
    }

    /**
     * Combines the four face hashes in field order with a multiplier of 31, consistent with
     * equals.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * regular.hashCode() + semiBold.hashCode()) + extraBold.hashCode()) + heavy.hashCode()

    override fun toString(): String =
        "WeChatShareTypefaces(regular=$regular, semiBold=$semiBold, extraBold=$extraBold, heavy=$heavy)"
}
