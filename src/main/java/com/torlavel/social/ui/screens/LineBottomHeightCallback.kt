/*
 * Converts a text layout into a text-field height in pixels, capped at eight lines plus padding,
 * and reports it only when it changes.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.text.TextLayoutResult
import kotlin.math.ceil

internal class LineBottomHeightCallback(
    private val textFieldVerticalPaddingPx: Int,
    private val rawTextPx: Int,
    private val onRawTextPxChange: (Int) -> Unit
) : (TextLayoutResult) -> Unit {
    override fun invoke(textLayoutResult: TextLayoutResult) {
        val visibleLines = textLayoutResult.lineCount.coerceAtMost(8)
        val rawText = textLayoutResult.size.height
        val lineBottom = if (visibleLines - 1 >= 0) textLayoutResult.getLineBottom(visibleLines - 1) else null
        // With 10 lines, line index 7 ending at 160.3 and a 200px layout, content is 161; with no
        // lines the full layout height is used.
        val contentHeight = if (lineBottom != null) rawText.coerceAtMost(ceil(lineBottom).toInt()) else rawText
        val nextHeight = contentHeight.coerceAtLeast(0) + textFieldVerticalPaddingPx.coerceAtLeast(0)
        if (nextHeight != rawTextPx) {
            onRawTextPxChange(nextHeight)
        }
    }
}
