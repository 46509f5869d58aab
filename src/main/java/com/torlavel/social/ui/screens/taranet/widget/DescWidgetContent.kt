/*
 * Draws a demand description inside a box-with-constraints scope, plus a separate "more" label
 * that toggles expansion. A measurement taken at the scope's maximum width decides the shown text
 * and whether it overflows or fits in maxLines. Those flags pick the text's alignment, whether it
 * is clickable, and whether the label appears. The text and the label forward taps to the same
 * onStatusClick, and both are disabled while isTextSending is true.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.torlavel.social.ui.components.rememberExpandableTextMeasurement
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Holds every input as a constructor value so the content can be handed over as a composable scope
 * lambda. desc, width, style and maxLines feed the measurement, and the other values shape the
 * layout and clicks.
 */
internal class DescWidgetContent(
    private val desc: String,
    private val textStyle: TextStyle,
    private val textMeasurer: TextMeasurer,
    private val isShowAll: Boolean,
    private val moreText: String,
    private val maxLines: Int,
    private val singleTextHeight: Dp,
    private val isTextSending: Boolean,
    private val onStatusClick: () -> Unit
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        run {
            // Measures against the scope's constraint width in pixels, so a narrower box changes
            // where the text is cut. displayText, not the raw desc, is what gets drawn.
            val textMeasurement =
                rememberExpandableTextMeasurement(
                    desc = desc,
                    maxWidth = scope.constraints.maxWidth,
                    textStyle = textStyle,
                    textMeasurer = textMeasurer,
                    isExpanded = isShowAll,
                    moreText = moreText,
                    maxLines = maxLines
                )
            Box(
                modifier = Modifier
                    .padding(
                        bottom = if (isShowAll) {
                            singleTextHeight
                        } else {
                            Dp(0f)
                        }
                    )
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .verticalScroll(rememberScrollState(0))
            ) {
                Text(
                    text = textMeasurement.displayText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(
                            if (!isShowAll && textMeasurement.isSingleLineCollapsed) {
                                Alignment.CenterStart
                            } else {
                                Alignment.TopStart
                            }
                        )
                        .then(
                            // The text itself toggles only while it is collapsed and truncated.
                            if (!textMeasurement.fitsInMaxLines && textMeasurement.isOverflow && !isShowAll) {
                                Modifier.clickableWithoutDoubleClickNoIndication(
                                    enabled = !isTextSending,
                                    interactionSource = remember { MutableInteractionSource() },
                                    onClick = remember(onStatusClick) {
                                        DescWidgetStatusClickAction(onStatusClick)
                                    }
                                )
                            } else {
                                Modifier
                            }
                        ),
                    color = Color(0xB2FFFFFF),
                    overflow = TextOverflow.Visible,
                    maxLines =
                        if (isShowAll) {
                            Int.MAX_VALUE
                        } else {
                            maxLines
                        },
                    style = textStyle
                )
            }

            // The label shows when the text does not fit in maxLines and is either truncated or
            // already expanded, so it stays available for collapsing. Example: fitsInMaxLines
            // false, isOverflow false and isShowAll true shows it. fitsInMaxLines true hides it in
            // every case.
            if (!textMeasurement.fitsInMaxLines && (textMeasurement.isOverflow || isShowAll)) {
                Text(
                    text = moreText,
                    modifier = with(scope) { Modifier.align(Alignment.BottomEnd) }
                        .semantics(properties = DescToggleSemantics)
                        .clickableWithoutDoubleClickNoIndication(
                            enabled = !isTextSending,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = remember(onStatusClick) {
                                DescMoreStatusClickAction(onStatusClick)
                            },
                            minIntervalTime = 500L
                        ),
                    color = Color(0xFF89A9DE),
                    style = textStyle
                )
            }
        }
    }
}
