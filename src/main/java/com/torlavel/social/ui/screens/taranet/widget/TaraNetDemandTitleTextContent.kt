/*
 * Inside remember, works out the longest prefix that still fits alongside the ellipsis, using
 * TaraNetTitleFitsWidth measurements, then draws the result on one clipped line.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints

/**
 * 需求标题按可用宽度在末尾截断，并追加 [ellipsis]。
 */
@Suppress("ktlint:standard:function-naming")
@Composable
internal fun BoxWithConstraintsScope.TaraNetDemandTitleTextContent(
    text: String,
    style: TextStyle,
    textMeasurer: TextMeasurer,
    ellipsis: String,
) {
    val maxWidthPx = constraints.maxWidth
    val displayTitle =
        remember(text, style, textMeasurer, ellipsis, maxWidthPx) {
            // An unbounded or non-positive width gives nothing to fit against, and Constraints
            // needs a non-negative maxWidth, so the text is shown whole.
            if (maxWidthPx <= 0 || maxWidthPx == Constraints.Infinity) {
                return@remember text
            }
            val fitsWidth = TaraNetTitleFitsWidth(maxWidthPx, textMeasurer, style)
            if (text.isEmpty() || fitsWidth(text)) {
                return@remember text
            }
            if (ellipsis.isEmpty()) {
                return@remember ""
            }
            // When even the ellipsis alone overflows, it is shown by itself and the Text clips it.
            if (!fitsWidth(ellipsis)) {
                return@remember ellipsis
            }
            // 按码点二分查找加上省略符后仍能放下的最长前缀
            var low = 0
            // The search runs over code points, so surrogate pairs stay together. It relies on a
            // longer prefix never fitting when a shorter one fails. Example: with six code points,
            // where "abc" plus the ellipsis fits but "abcd" does not, mid 3 fits, mid 5 and mid 4
            // fail, and best ends at 3.
            var high = text.codePointCount(0, text.length)
            var best = 0
            while (low <= high) {
                val mid = (low + high) / 2
                val prefix = text.substring(0, text.offsetByCodePoints(0, mid))
                if (fitsWidth(prefix.trimEnd() + ellipsis)) {
                    best = mid
                    low = mid + 1
                } else {
                    high = mid - 1
                }
            }
            text.substring(0, text.offsetByCodePoints(0, best)).trimEnd() + ellipsis
        }
    Text(
        text = displayTitle,
        modifier = Modifier.fillMaxWidth(),
        style = style,
        maxLines = 1,
        overflow = TextOverflow.Clip,
    )
}
