/*
 * Keeps a moment's visible text within MOMENT_VISIBLE_TEXT_MAX_LENGTH as the field changes.
 * clampToMaxLength applies applyTagAwareEdit first; if the measured width of the stripped result
 * is over the cap, it finds the edited span, trims only the new part to the width still free, and
 * shifts the selection to match. getCursorIndexBeforeSelection gives the index just before the
 * cursor when it follows a mention.
 */
package com.torlavel.social.viewmodel.status

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.RichTextSegment.TokenSegment
import com.torlavel.social.utils.applyTagAwareEdit
import com.torlavel.social.utils.isCursorAfterMention
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.parseSegments
import com.torlavel.social.utils.stripTaraRichText
import com.torlavel.social.utils.truncateToWidth

internal const val MOMENT_VISIBLE_TEXT_MAX_LENGTH = 1000

internal fun clampToMaxLength(
    previous: TextFieldValue,
    current: TextFieldValue
): TextFieldValue {
    val raw = applyTagAwareEdit(previous, current)
    // Edits within the cap pass through untouched, composition included.
    if (measureDisplayWidth(stripTaraRichText(raw.text)) <= MOMENT_VISIBLE_TEXT_MAX_LENGTH) return raw

    val oldText = previous.text
    val newText = raw.text
    // Common prefix of old and new text; old "abc" and new "abXYc" give 2.
    var prefixLen = 0
    while (prefixLen < oldText.length && prefixLen < newText.length && oldText[prefixLen] == newText[prefixLen]) {
        prefixLen++
    }
    // The suffix scan is bounded by what is left after the prefix, so the two never overlap; in
    // the example it finds 1, making insertedText "XY".
    var suffixOld = oldText.length - prefixLen
    var suffixNew = newText.length - prefixLen
    var matchingSuffix = 0
    while (matchingSuffix < suffixOld && matchingSuffix < suffixNew && oldText[oldText.length - 1 - matchingSuffix] == newText[newText.length - 1 - matchingSuffix]) {
        matchingSuffix++
    }
    val insertedEnd = newText.length - matchingSuffix
    val insertedText = newText.substring(prefixLen, insertedEnd)
    // With nothing new inserted, the over-limit result is dropped and the previous value kept.
    if (insertedText.isEmpty()) return previous

    // An edit that brings in a token segment is rejected rather than truncated.
    if (parseSegments(insertedText).any { it is TokenSegment }) return previous

    // min and max order the old selection, so a reversed one still gives start <= end.
    val oldSelectionStart = previous.selection.min.coerceIn(0, oldText.length)
    val oldSelectionEnd = previous.selection.max.coerceIn(oldSelectionStart, oldText.length)
    val replacedLen = oldSelectionEnd - oldSelectionStart
    // New length minus the untouched old length; old length 10 with 3 selected and new length 12
    // gives 5.
    val insertedLen = newText.length - (oldText.length - replacedLen)

    // When the new text equals the old text with the old selection replaced, the
    // selection marks the edited span; otherwise the common prefix and suffix do.
    val replacesSelection = !(
        insertedLen < 0 ||
            oldSelectionStart + insertedLen > newText.length ||
            !newText.regionMatches(0, oldText, 0, oldSelectionStart) ||
            !newText.regionMatches(oldSelectionStart + insertedLen, oldText, oldSelectionEnd, oldText.length - oldSelectionEnd)
        )
    val editStart = if (replacesSelection) oldSelectionStart else prefixLen
    val oldEditEnd = if (replacesSelection) oldSelectionEnd else oldText.length - matchingSuffix
    val newEditEnd = if (replacesSelection) oldSelectionStart + insertedLen else insertedEnd
    val editedText = newText.substring(editStart, newEditEnd)

    val tail = oldText.substring(oldEditEnd)
    // Width left is the cap minus the width kept around the edit, floored at 0; 995 kept leaves 5.
    val allowedInsertedLen = (
        MOMENT_VISIBLE_TEXT_MAX_LENGTH -
            measureDisplayWidth(stripTaraRichText(oldText.substring(0, editStart) + tail))
        ).coerceAtLeast(0)
    val truncated = truncateToWidth(editedText, allowedInsertedLen, null)
    val text = oldText.substring(0, editStart) + truncated + tail
    // Positions after the edit move left by this many characters.
    val removedByTrim = editedText.length - truncated.length

    // Each selection end is placed by where it sat in raw: before the edit it stays, inside it is
    // capped at the truncated end, after it shifts by removedByTrim, so 12 with 5 trimmed becomes
    // 7.
    val selectionStart = if (raw.selection.start <= editStart) {
        raw.selection.start.coerceIn(0, text.length)
    } else if (raw.selection.start <= newEditEnd) {
        (editStart + (raw.selection.start - editStart).coerceAtMost(truncated.length)).coerceIn(0, text.length)
    } else {
        (raw.selection.start - removedByTrim).coerceIn(0, text.length)
    }
    val selectionEnd = if (raw.selection.end <= editStart) {
        raw.selection.end.coerceIn(0, text.length)
    } else if (raw.selection.end <= newEditEnd) {
        (editStart + (raw.selection.end - editStart).coerceAtMost(truncated.length)).coerceIn(0, text.length)
    } else {
        (raw.selection.end - removedByTrim).coerceIn(0, text.length)
    }

    return raw.copy(
        text = text,
        selection = TextRange(selectionStart, selectionEnd),
        composition = null
    )
}

/**
 * Null unless isCursorAfterMention holds; a cursor at 0 yields -1.
 */
internal fun getCursorIndexBeforeSelection(value: TextFieldValue): Int? {
    if (!isCursorAfterMention(value)) return null
    return value.selection.start.coerceIn(0, value.text.length) - 1
}
