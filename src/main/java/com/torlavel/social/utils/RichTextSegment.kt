/*
 * Represents rich text as a list of segments. Each segment holds its range in the raw string and
 * the text it shows: a plain segment shows its own text, and a token segment shows its displayText
 * with an id and an Int type.
 */
package com.torlavel.social.utils

import kotlin.ranges.IntRange

sealed interface RichTextSegment {
    val rawRange: IntRange
    val visibleText: String

    data class PlainSegment(
        val text: String,
        override val rawRange: IntRange
    ) : RichTextSegment {
        override val visibleText: String = text
    }

    data class TokenSegment(
        val id: String,
        val type: Int,
        val displayText: String,
        override val rawRange: IntRange,
        internal val displayRawRange: IntRange,
        internal val hasStoredSeparator: Boolean,
    ) : RichTextSegment {
        override val visibleText: String = displayText
    }
}
