/*
 * Stores mentions and skills inside plain strings as escaped `<tara-rich-text>` tags, and reads
 * them back for display and editing. parseSegments splits a string into plain segments and token
 * segments, each token keeping its raw range. Every reader here builds on that list: styling,
 * stripping, previews, counting users and caret checks. The editing helpers take a TextFieldValue
 * and return a new one with the caret placed. They keep tags whole: an edit that touches a tag
 * removes all of it, and an insert at an "@" trigger replaces the trigger.
 */
package com.torlavel.social.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.Skill

const val TARA_RICH_TEXT_TYPE_USER = 5
const val TARA_RICH_TEXT_TYPE_AGENT = 6
const val TARA_RICH_TEXT_TYPE_SKILL = 14

/**
 * Captures the id, then a numeric type with optional quotes, then the display text, matched
 * lazily. `.` does not match line breaks, so a tag whose display text spans lines is left to
 * appendPlainSegment.
 */
internal val RICH_TEXT_REGEX = Regex("<tara-rich-text\\s+id=\"([^\"]*)\"\\s+type=[\"']?(\\d+)[\"']?>(.*?)</tara-rich-text>")

private val OPEN_TAG_REGEX = Regex("<tara-rich-text\\b[^>]*>")

private val CLOSE_TAG_REGEX = Regex("</tara-rich-text\\s*>")

// "&amp;" comes last so that already unescaped text is not unescaped twice.
private val XML_ENTITIES = listOf("&quot;" to "\"", "&apos;" to "'", "&lt;" to "<", "&gt;" to ">", "&amp;" to "&")

/**
 * Tab, vertical tab and form feed only; spaces and newlines are left alone.
 */
private val INLINE_WHITESPACE_REGEX = Regex("[\\t\\x0B\\f]+")

/**
 * The id and display text are escaped so they cannot end the attribute or the tag early, e.g. an
 * id of a"b is written as a&quot;b; the numeric type needs no escaping.
 */
internal fun toRichTextTag(type: Int, id: String, displayText: String): String {
    val e = escapeXml(id)
    val t = escapeXml(displayText)
    return "<tara-rich-text id=\"$e\" type=\"$type\">$t</tara-rich-text>"
}

internal fun escapeXml(text: String): String = buildString {
    for (ch in text) {
        when (ch) {
            '&' -> append("&amp;")
            '<' -> append("&lt;")
            '>' -> append("&gt;")
            '"' -> append("&quot;")
            '\'' -> append("&apos;")
            else -> append(ch)
        }
    }
}

/**
 * Example: ("Sent", "hi\nmore", " [img]") gives "[Sent] hi... [img]"; a null first gives "[Sent]
 * [img]".
 */
internal fun formatStateDescription(stateDescription: String, first: String?, imageSuffix: String): String =
    "[$stateDescription] ${first.orEmpty().firstLinePreview()}$imageSuffix"

internal fun String.parseTaraRichText(
    tokenColor: Color,
    background: Color,
    normalFont: FontWeight = FontWeight.SemiBold,
    meColor: Color? = null,
    skillColor: Color? = null
): AnnotatedString = buildAnnotatedString {
    for (segment in this@parseTaraRichText.parseSegments()) {
        when (segment) {
            is RichTextSegment.PlainSegment -> append(segment.text)
            is RichTextSegment.TokenSegment -> {
                // With meColor set, user and agent tokens use it, skills use skillColor or fall
                // back to tokenColor, and other types use tokenColor. Without meColor, only skills
                // can get skillColor.
                val color = if (meColor != null) {
                    when (segment.type) {
                        TARA_RICH_TEXT_TYPE_USER, TARA_RICH_TEXT_TYPE_AGENT -> meColor
                        TARA_RICH_TEXT_TYPE_SKILL -> skillColor ?: tokenColor
                        else -> tokenColor
                    }
                } else if (skillColor != null && segment.type == TARA_RICH_TEXT_TYPE_SKILL) {
                    skillColor
                } else {
                    tokenColor
                }
                val pushedStyle =
                    pushStyle(SpanStyle(color, fontWeight = normalFont, background = background))
                // finally keeps push and pop paired even if append throws.
                try {
                    append(segment.displayText)
                } finally {
                    pop(pushedStyle)
                }
                // Adds a display-only gap when the raw text has no whitespace after the tag, so
                // the styled string can be longer than the raw one.
                if (!segment.hasStoredSeparator) append(" ")
            }
        }
    }
}

/**
 * The skill name is shown with a leading "/".
 */
internal fun skillToRichText(skill: Skill): String = toRichTextTag(TARA_RICH_TEXT_TYPE_SKILL, skill.skillId, "/${skill.skillName}")

/**
 * An edit that touches a `<tara-rich-text>` tag removes the whole tag (with its trailing
 * whitespace) and keeps the newly typed text in its place.
 */
internal fun applyTagAwareEdit(oldValue: TextFieldValue, newValue: TextFieldValue): TextFieldValue {
    val old = oldValue.text; val new = newValue.text
    if (old == new) return newValue
    val tokens = old.parseSegments().filterIsInstance<RichTextSegment.TokenSegment>()
    if (tokens.isEmpty()) return newValue
    var changedStart = 0
    // Length of the common prefix of the old and new text.
    while (changedStart < old.length && changedStart < new.length && old[changedStart] == new[changedStart]) changedStart++
    var suffixLength = 0
    // Common suffix, capped so it never overlaps the prefix in either string; old[changedStart,
    // changedEnd) is the replaced span.
    while (suffixLength < old.length - changedStart && suffixLength < new.length - changedStart && old[old.length - 1 - suffixLength] == new[new.length - 1 - suffixLength]) suffixLength++
    val changedEnd = old.length - suffixLength; val expandedTokens = tokens.map { it to (it.rawRange.last + 1).let { end -> if (end < old.length && old[end].isWhitespace()) end + 1 else end } }
    // A pure insertion counts only if it lands strictly after a tag's first character, so typing
    // just before a tag leaves it alone. A deletion or replacement counts if its span overlaps the
    // tag plus its separator.
    val affected = expandedTokens.filter { (t, expandedEnd) ->
        if (changedStart == changedEnd) changedStart > t.rawRange.first && changedStart < expandedEnd
        else maxOf(changedStart, t.rawRange.first) <= minOf(changedEnd - 1, expandedEnd - 1)
    }
    if (affected.isEmpty()) return newValue
    // Tokens are in text order, so everything from the first affected tag to the last one's
    // separator is dropped, including plain text between them.
    val strippedStart = affected.first().first.rawRange.first
    val strippedEnd = affected.last().second
    val plainStart = minOf(changedStart, strippedStart)
    val plainEnd = maxOf(changedEnd, strippedEnd)
    val prefix = old.substring(0, plainStart); val middle = new.substring(changedStart, new.length - suffixLength)
    val suffix = old.substring(plainEnd); val merged = prefix + middle + suffix
    // Example: old is "hi " + a tag at 3..40 + " x", and a backspace deletes index 40. That gives
    // changedStart 40 and changedEnd 41, the tag is affected, and the result is "hi x" with the
    // caret at 3.
    val offset = prefix.length + middle.length
    return TextFieldValue(merged, TextRange(offset))
}

/**
 * Counts unique non-blank ids of user tokens only; agent and skill tokens are ignored.
 */
internal fun String.countDistinctTaraRichTextUsers(): Int =
    parseSegments().asSequence()
        .filterIsInstance<RichTextSegment.TokenSegment>()
        .filter { it.type == TARA_RICH_TEXT_TYPE_USER && it.id.isNotBlank() }
        .map { it.id }
        .distinct()
        .count()

/**
 * A caret offset lies inside a tag only from just after its first character through its last; the
 * offset at the tag start or right after '>' is outside.
 */
internal fun isInsideTag(offset: Int, text: String): Boolean =
    text.parseSegments().filterIsInstance<RichTextSegment.TokenSegment>()
        .any { offset > it.rawRange.first && offset <= it.rawRange.last }

internal fun String.stripTaraRichText(): String = parseSegments().joinToString("") { it.visibleText }

/** First visible line of the text; an ellipsis marks that more non-blank lines follow. */
internal fun String.firstLinePreview(): String {
    // Example: "a\tb\n\nc" gives "a b...". An empty first line returns "" even when more text
    // follows.
    val lines = stripTaraRichText().lineSequence().toList()
    val firstLine = INLINE_WHITESPACE_REGEX.replace(lines.firstOrNull() ?: "", " ").trim()
    val hasMoreText = lines.drop(1).any { !it.isBlank() }
    return if (hasMoreText && firstLine.isNotEmpty() && !firstLine.endsWith("...") && !firstLine.endsWith("\u2026")) "$firstLine..." else firstLine
}

/**
 * Text between matches goes through appendPlainSegment. hasStoredSeparator records whether
 * whitespace follows the tag in the raw text, which parseTaraRichText reads.
 */
internal fun String.parseSegments(): List<RichTextSegment> {
    val text = this
    if (text.isEmpty()) return emptyList()
    return buildList {
        var cursor = 0
        for (match in RICH_TEXT_REGEX.findAll(text)) {
            if (match.range.first > cursor) appendPlainSegment(cursor, match.range.first, text, this)
            val id = unescapeXml(match.groupValues[1])
            val type = match.groupValues[2].toInt()
            val displayText = unescapeXml(match.groupValues[3])
            val rawRange = match.range
            val displayRange = requireNotNull(match.groups[3]).range
            val next = text.getOrNull(match.range.last + 1)
            val hasStoredSeparator = next != null && next.isWhitespace()
            add(RichTextSegment.TokenSegment(id, type, displayText, rawRange, displayRange, hasStoredSeparator))
            cursor = match.range.last + 1
        }
        if (cursor < text.length) appendPlainSegment(cursor, text.length, text, this)
    }
}

/**
 * Accepts the ASCII "@" and the fullwidth "＠".
 */
internal fun isAtSign(ch: Char): Boolean = ch == '@' || ch == '\uff20'

/**
 * Inserts [richText] followed by a space. A valid "@" at [atIndex] is replaced; otherwise the
 * selection is replaced, together with a pending "@" trigger right before a collapsed cursor.
 */
internal fun insertRichText(value: TextFieldValue, richText: String, atIndex: Int?): TextFieldValue {
    val text = value.text
    // Direct path: the "@" itself is replaced, provided the caret just after it is not inside a
    // tag. Example: "hi @" with atIndex 3 becomes "hi " + tag + " ".
    if (atIndex != null && atIndex in text.indices && isAtSign(text[atIndex]) && !isInsideTag(atIndex + 1, text)) {
        val inserted = "$richText "
        val result = text.substring(0, atIndex) + inserted + text.substring(atIndex + 1)
        return TextFieldValue(result, TextRange(atIndex + inserted.length))
    }
    val selectionStart = value.selection.min.coerceIn(0, text.length)
    val selectionEnd = value.selection.max.coerceIn(0, text.length)
    // Scans left from a collapsed caret over whitespace to an "@"; any other character stops the
    // scan. Example: in "hi @ " with the caret at 5, the trigger is 3 until 5.
    val trigger: IntRange? = run {
        if (value.selection.collapsed && selectionStart >= 0 && selectionStart <= text.length && !isInsideTag(selectionStart, text)) {
            for (i in selectionStart - 1 downTo 0) {
                val ch = text[i]
                if (isAtSign(ch)) return@run i until selectionStart
                if (!ch.isWhitespace()) break
            }
        }
        null
    }
    val replaceStart = trigger?.first ?: selectionStart
    val triggerEnd = if (trigger != null) trigger.last + 1 else selectionEnd
    // One whitespace character after the trigger is also consumed, so the space added after the
    // tag does not double up.
    val replaceEnd = if (trigger != null && triggerEnd < text.length && text[triggerEnd].isWhitespace()) triggerEnd + 1 else triggerEnd
    val inserted = "$richText "
    val result = text.substring(0, replaceStart) + inserted + text.substring(replaceEnd)
    return TextFieldValue(result, TextRange(replaceStart + inserted.length))
}

/**
 * The segment keeps the raw range start until end even when its text is shortened.
 */
private fun appendPlainSegment(start: Int, end: Int, text: String, out: MutableList<RichTextSegment>) {
    if (start >= end) return
    var chunk = text.substring(start, end)
    // Drop stray or incomplete tag markup found outside well-formed tags.
    if (chunk.contains("tara-rich-text")) {
        // Complete open and close tags are removed first. Then anything from a leftover partial
        // "<tara-rich-text" to the end is cut, and so is anything from a partial
        // "</tara-rich-text" to the end. Example: "a<tara-rich-text id=\"x\">b" becomes "ab".
        var cleaned = CLOSE_TAG_REGEX.replace(OPEN_TAG_REGEX.replace(chunk, ""), "")
        val openIndex = cleaned.indexOf("<tara-rich-text")
        if (openIndex >= 0) cleaned = cleaned.substring(0, openIndex)
        val closeIndex = cleaned.indexOf("</tara-rich-text")
        // Entities are unescaped only in chunks that held tag markup; other plain text keeps its
        // entities as written.
        chunk = unescapeXml(if (closeIndex >= 0) cleaned.removeRange(closeIndex, cleaned.length) else cleaned)
    }
    if (chunk.isNotEmpty()) out.add(RichTextSegment.PlainSegment(chunk, start until end))
}

private fun unescapeXml(text: String): String {
    var result = text
    for ((entity, replacement) in XML_ENTITIES) {
        result = result.replace(entity, replacement)
    }
    return result
}

/**
 * True only for a collapsed caret right after an "@" that lies outside any tag.
 */
internal fun isCursorAfterAtSign(value: TextFieldValue): Boolean {
    if (!value.selection.collapsed) return false
    val cursor = value.selection.start.coerceIn(0, value.text.length)
    if (cursor <= 0) return false
    if (isInsideTag(cursor, value.text)) return false
    return isAtSign(value.text[cursor - 1])
}

internal fun proportionalOffsetMapping(originalLength: Int, transformedLength: Int): OffsetMapping =
    object : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int {
            if (originalLength == 0) return 0
            // Scales by the length ratio, using Long to avoid overflow. Example: lengths 10 and 5
            // map offset 4 to 2 and back to 4. An empty original maps every offset to 0.
            return (offset.coerceIn(0, originalLength).toLong() * transformedLength / originalLength).toInt()
        }

        override fun transformedToOriginal(offset: Int): Int {
            // An empty transformed text maps every offset to the end of the original.
            if (transformedLength == 0) return originalLength
            return (offset.coerceIn(0, transformedLength).toLong() * originalLength / transformedLength).toInt()
        }
    }
