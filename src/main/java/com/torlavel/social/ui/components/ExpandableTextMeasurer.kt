/*
 * Measures a description against a fixed width and line limit, and decides whether the text is
 * shown whole or cut to a prefix with an ellipsis that leaves room for a trailing "more" label.
 * The only entry point is a composable that remembers one TextMeasurementInfo per input set. The
 * result comes from at most one full measurement plus, when collapsed text overflows, one
 * measurement of the label and a binary search over prefix lengths. Each probe in that search is
 * measured again under the same width and maxLines.
 */
package com.torlavel.social.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.android.basiclib.utils.AppGlobals
import com.torlavel.social.R

@Composable
internal fun rememberExpandableTextMeasurement(
    desc: String,
    maxWidth: Int,
    textStyle: TextStyle,
    textMeasurer: TextMeasurer,
    isExpanded: Boolean,
    moreText: String,
    maxLines: Int
): TextMeasurementInfo {
    // The result is recomputed only when an input changes, so the binary search does not rerun on
    // every recomposition.
    return remember(desc, maxWidth, textStyle, textMeasurer, isExpanded, moreText, maxLines) {
        // A zero or negative width cannot be measured yet, so the raw text is returned as one line
        // that fits.
        if (maxWidth <= 0) {
            TextMeasurementInfo(
                displayText = desc,
                fitsInMaxLines = true,
                isOverflow = false,
                isSingleLineCollapsed = false,
                lineCount = 1
            )
        } else {
            // Setting minWidth and maxWidth to the same value fixes the layout width, so line
            // breaks match the slot exactly. maxLines caps the layout, so text longer than the cap
            // shows up as hasVisualOverflow rather than as extra lines.
            val measureResult = textMeasurer.measure(
                text = AnnotatedString(desc),
                style = textStyle.copy(textAlign = TextAlign.Start),
                overflow = TextOverflow.Visible,
                maxLines = maxLines,
                constraints = androidx.compose.ui.unit.Constraints(minWidth = maxWidth, maxWidth = maxWidth)
            )
            // Marks the collapsed case where the whole text sits on one line with nothing cut off.
            val isSinglelineResult = measureResult.lineCount == 1 && !measureResult.hasVisualOverflow
            // True when the full text fits within maxLines, so no truncation or "more" label is
            // needed.
            val canExpandNaturally = !measureResult.hasVisualOverflow && measureResult.lineCount <= maxLines
            // Expanded text is always shown in full. isOverflow still reports whether it would
            // have exceeded maxLines.
            if (isExpanded) {
                TextMeasurementInfo(
                    displayText = desc,
                    fitsInMaxLines = canExpandNaturally,
                    isOverflow = !canExpandNaturally,
                    isSingleLineCollapsed = false,
                    lineCount = measureResult.lineCount
                )
            } else if (canExpandNaturally) {
                TextMeasurementInfo(
                    displayText = desc,
                    fitsInMaxLines = canExpandNaturally,
                    isOverflow = false,
                    isSingleLineCollapsed = isSinglelineResult,
                    lineCount = measureResult.lineCount
                )
            } else {
                    // The label is measured without width constraints, so this is its natural
                    // single-run width.
                    val moreTextWidth =
                        textMeasurer.measure(
                                text = AnnotatedString(moreText),
                                style = textStyle
                            )
                            .size
                            .width
                    // This is the width left on the last allowed line. For example, with maxWidth
                    // 300 px and a label 60 px wide, 240 px remains.
                    val remainingSlotWidth = maxWidth - moreTextWidth
                    // Binary search for the longest prefix that, with the ellipsis, still leaves room for the "more" text
                    val bestEllipsizedText =
                        run {
                            val fullText = desc
                            // The ellipsis is measured as part of every candidate, so the chosen
                            // prefix already accounts for its width.
                            val ellipsis = AppGlobals.getStringById(R.string.common_ellipsis)
                            var low = 0
                            var high = fullText.length
                            var bestLen = 0
                            // The search runs over prefix lengths from 0 to the full length. Each
                            // fitting mid raises the lower bound, and each failing mid lowers the
                            // upper bound, so bestLen ends at the longest fitting prefix, or 0 if
                            // none fits.
                            while (low <= high) {
                                val mid = (low + high) / 2
                                val textToMeasure = "${fullText.take(mid)}$ellipsis"
                                val tempResult =
                                        textMeasurer.measure(
                                            text = AnnotatedString(textToMeasure),
                                            style = textStyle.copy(textAlign = TextAlign.Start),
                                            overflow = TextOverflow.Clip,
                                            maxLines = maxLines,
                                            constraints =
                                                androidx.compose.ui.unit.Constraints(
                                                    minWidth = maxWidth,
                                                    maxWidth = maxWidth
                                                )
                                        )
                                val reachedMaxLines =
                                        tempResult.multiParagraph.lineCount >= maxLines &&
                                                remainingSlotWidth <
                                                        tempResult.multiParagraph
                                                                .getLineWidth(
                                                                    lineIndex =
                                                                        (maxLines - 1)
                                                                            .coerceAtMost(maximumValue = tempResult.multiParagraph.lineCount - 1)
                                                                )
                                // Either overflowing maxLines or crowding out the label shortens
                                // the prefix.
                                if (tempResult.hasVisualOverflow || reachedMaxLines) {
                                    high = mid - 1
                                } else {
                                    bestLen = mid
                                    low = mid + 1
                                }
                            }
                            "${fullText.take(bestLen).trimEnd()}$ellipsis"
                        }
                // lineCount here comes from the full-text measurement, not from the truncated
                // text.
                TextMeasurementInfo(
                    displayText = bestEllipsizedText,
                    fitsInMaxLines = false,
                    isOverflow = true,
                    isSingleLineCollapsed = false,
                    lineCount = measureResult.lineCount
                )
            }
        }
    }
}
