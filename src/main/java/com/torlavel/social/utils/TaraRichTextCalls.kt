/*
 * Forwards to the rich-text and display-width extensions under the names callers expect, and adds
 * limitLength, which cuts by UTF-16 length rather than by display width. None of these functions
 * keep state.
 */
package com.torlavel.social.utils

import androidx.compose.ui.text.input.TextFieldValue

// The rich-text and width helpers in call form, for callers that pass the text as an argument.

internal fun measureDisplayWidth(text: String): Int = text.measureDisplayWidth()

internal fun stripTaraRichText(text: String): String = text.stripTaraRichText()

internal fun parseSegments(text: String): List<RichTextSegment> = text.parseSegments()

internal fun truncateToWidth(text: String, maxWidth: Int, onMaxReached: ((Boolean) -> Unit)?): String =
    text.truncateToWidth(maxWidth, onMaxReached)

/** True when a collapsed cursor sits right after a mention trigger ("@"). */
internal fun isCursorAfterMention(value: TextFieldValue): Boolean = isCursorAfterAtSign(value)

/**
 * Caps the text at [maxLength] UTF-16 units without splitting a surrogate pair; [onMaxReached]
 * hears whether the text was cut.
 */
fun String.limitLength(maxLength: Int, onMaxReached: ((Boolean) -> Unit)?): String {
    // onMaxReached is called on every call, with false when the text already fits.
    val exceeded = length > maxLength
    onMaxReached?.invoke(exceeded)
    if (!exceeded) return this
    // For example, maxLength 3 on "ab" plus a surrogate-pair emoji (4 units, high surrogate at
    // index 2) gives "ab". A negative maxLength gives an empty string.
    val end = if (maxLength > 0 && Character.isHighSurrogate(this[maxLength - 1])) maxLength - 1 else maxLength.coerceAtLeast(0)
    return substring(0, end)
}

// The same helpers under the names other callers use.

internal fun stripRichText(text: String): String = text.stripTaraRichText()

/**
 * Cuts by display width through truncateToWidth, unlike limitLength, which counts UTF-16 units.
 */
internal fun String.takeByDisplayWidth(maxWidth: Int, onMaxReached: ((Boolean) -> Unit)?): String =
    this.truncateToWidth(maxWidth, onMaxReached)

internal fun isMentionTriggerChar(ch: Char): Boolean = isAtSign(ch)

/**
 * Gives the same answer as isInsideRichText, because both ask isInsideTag.
 */
internal fun isInsideMentionToken(offset: Int, text: String): Boolean = isInsideTag(offset, text)

internal fun isInsideRichText(offset: Int, text: String): Boolean = isInsideTag(offset, text)

/**
 * atIndex is passed unchanged to insertRichText.
 */
internal fun insertMentionText(value: TextFieldValue, richText: String, atIndex: Int?): TextFieldValue =
    insertRichText(value, richText, atIndex)
