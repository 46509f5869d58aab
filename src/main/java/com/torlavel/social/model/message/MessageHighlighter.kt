/*
 * Maps code-point match ranges onto String char indices for highlighting, keeping the first of any
 * overlapping ranges.
 */
package com.torlavel.social.model.message

import app.profile.TextMatchRange

object MessageHighlighter {

    // Converts code-point ranges into char index ranges, skipping invalid,
    // out-of-bounds and overlapping ranges.
    @JvmStatic
    fun toCharRanges(
        text: String,
        ranges: List<TextMatchRange>
    ): List<IntRange> {
        // Empty text or no ranges give an empty list without counting code points.
        if (text.isEmpty() || ranges.isEmpty()) return emptyList()

        val codePointCount = text.codePointCount(0, text.length)

        return ranges
            .filter { it.isValid && it.end <= codePointCount }
            .fold(mutableListOf<TextMatchRange>()) { accepted, range ->
                if (accepted.none { range.start < it.end && it.start < range.end }) {
                    accepted.add(range)
                }
                accepted
            }
            .map { range ->
                val startIndex = text.offsetByCodePoints(0, range.start)
                val endIndex = text.offsetByCodePoints(0, range.end)

                startIndex until endIndex
            }
    }
}
