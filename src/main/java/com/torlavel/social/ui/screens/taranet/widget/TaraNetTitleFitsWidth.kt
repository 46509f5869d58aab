/*
 * Reports whether a string, laid out on a single line in the given style, stays within maxWidthPx.
 * TaraNetDemandTitleTextContent calls it repeatedly during its truncation search.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints

@Suppress("ktlint:standard:function-naming")
class TaraNetTitleFitsWidth(
    private val maxWidthPx: Int,
    private val textMeasurer: TextMeasurer,
    private val style: TextStyle,
) : (String) -> Boolean {
    override fun invoke(candidate: String): Boolean {
        val annotated = AnnotatedString(candidate)
        val result =
            textMeasurer.measure(
                text = annotated,
                style = style,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxWidthPx),
            )
        // The answer is read from the measured layout, so a candidate counts as fitting only when
        // nothing is clipped at the width limit.
        return !result.hasVisualOverflow
    }
}
