/*
 * Runs a measure-and-retry loop: each onTextLayout result either lowers the font size state, which
 * triggers another layout at the smaller size, or marks the size as settled, after which the draw
 * modifier lets the text appear.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * One line of text that starts at the style's font size and shrinks by 1sp per layout pass until
 * it fits the width, never below minFontSize; at the minimum it is cut with an ellipsis. Nothing is
 * drawn until the size is settled, so the shrinking steps are not seen.
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    minFontSize: TextUnit,
    alignment: Alignment = Alignment.CenterStart,
) {
    // Both states are keyed on text and style, so new text or a new style restarts the loop,
    // hidden again, from the style's size.
    var fontSize by remember(text, style) { mutableStateOf(style.fontSize) }
    var settled by remember(text, style) { mutableStateOf(false) }
    Box(modifier = modifier, contentAlignment = alignment) {
        Text(
            text = text,
            style = style.copy(fontSize = fontSize),
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.drawWithContent { if (settled) drawContent() },
            onTextLayout = { result ->
                val canShrink = fontSize.isSp && minFontSize.isSp && fontSize.value - 1f >= minFontSize.value
                if (result.hasVisualOverflow && canShrink) {
                    // Shrinking only works when both sizes are in sp. With a 16sp style and a 12sp
                    // minimum, four steps run down to 12sp; an unspecified or non-sp size settles
                    // at once.
                    fontSize = (fontSize.value - 1f).sp
                } else {
                    settled = true
                }
            },
        )
    }
}
