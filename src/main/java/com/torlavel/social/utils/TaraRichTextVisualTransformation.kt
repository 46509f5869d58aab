/*
 * Builds the display text with parseTaraRichText, then rebuilds an offset map from parseSegments.
 * Each segment becomes a Span that pairs its raw range with its display range. Both mapping
 * directions search this list, so the lengths counted here must match what parseTaraRichText
 * outputs, or cursors drift.
 */
package com.torlavel.social.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the stored `<tara-rich-text>` tags of an input as their coloured display text (see
 * parseTaraRichText). A cursor never lands inside a tag: offsets inside one map to its end.
 * Mentions (user and agent tokens) take [mentionTextColor] or [mentionColor] when given, skills
 * [skillTextColor]; other tokens take [textColor], or [topicColor] when that is given.
 */
class TaraRichTextVisualTransformation(
    private val textColor: Color = Color.Unspecified,
    private val backgroundColor: Color = Color.Transparent,
    private val mentionTextColor: Color? = null,
    private val skillTextColor: Color? = null,
    private val topicColor: Color? = null,
    private val mentionColor: Color? = null,
) : VisualTransformation {

    /**
     * rawEnd is exclusive. A span with token set maps as one unit and is never entered.
     */
    private class Span(val rawStart: Int, val rawEnd: Int, val transStart: Int, val transLength: Int, val token: Boolean)

    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val transformed = raw.parseTaraRichText(
            tokenColor = topicColor ?: textColor,
            background = backgroundColor,
            meColor = mentionTextColor ?: mentionColor,
            skillColor = skillTextColor,
        )
        val spans = ArrayList<Span>()
        var transCursor = 0
        /**
         * Spans are added in the order parseSegments yields them, and both lookups take the first
         * span past the offset, so that order must ascend.
         */
        for (segment in raw.parseSegments()) {
            val length = when (segment) {
                is RichTextSegment.PlainSegment -> segment.text.length
                // parseTaraRichText adds a display-only space after a token without a stored one.
                is RichTextSegment.TokenSegment -> segment.displayText.length + if (segment.hasStoredSeparator) 0 else 1
            }
            // rawRange is an inclusive IntRange, so last + 1 gives the exclusive end.
            spans += Span(segment.rawRange.first, segment.rawRange.last + 1, transCursor, length, segment is RichTextSegment.TokenSegment)
            transCursor += length
        }
        val transformedLength = transformed.length
        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                // Offsets past every span map to the end of the display text.
                val span = spans.firstOrNull { offset < it.rawEnd } ?: return transformedLength
                if (offset <= span.rawStart) return span.transStart
                // For example, plain "hi " has raw 0..3 and display 0..3, and a token with raw
                // 3..40 showing "@Ann" plus its added space has display 3..8. Raw offset 10 maps
                // to 8.
                return if (span.token) {
                    span.transStart + span.transLength
                } else {
                    span.transStart + minOf(offset - span.rawStart, span.transLength)
                }
            }

            override fun transformedToOriginal(offset: Int): Int {
                // Display offsets beyond every span map to the end of the raw text.
                val span = spans.firstOrNull { offset < it.transStart + it.transLength } ?: return raw.length
                if (offset <= span.transStart) return span.rawStart
                return if (span.token) {
                    // With the example spans, display offset 5 falls in the token span, so it maps
                    // to raw 40.
                    span.rawEnd
                } else {
                    // Plain text maps one to one, capped at the span's raw end.
                    minOf(span.rawStart + (offset - span.transStart), span.rawEnd)
                }
            }
        }
        return TransformedText(transformed, mapping)
    }
}
