/*
 * Computes the editor content height from fixed screen metrics and three Compose states: selector
 * visibility, measured text pixels and the draft's images. Those states are read each time it is
 * invoked, so the result follows their current values. It returns the larger of two heights: the
 * screen space left for the text area, or the height the image grid plus the text needs.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

internal class ContentHeightCalculator(
    private val contentTopPadding: Dp,
    private val isImeVisible: Boolean,
    private val screenHeight: Dp,
    private val layoutImeBottom: Dp,
    private val density: Density,
    private val selectorVisible: MutableState<Boolean>,
    private val rawTextPx: MutableIntState,
    private val editorState: State<UpdateStatusEditorState>,
) : () -> Dp {
    override fun invoke(): Dp {
        // 28dp of fixed spacing is added to the given top padding.
        val topPaddingPlusSpacing = Dp(28 + contentTopPadding.value)
        // The selector only reserves height while it is shown and the keyboard is hidden.
        val selectorHeight = if (selectorVisible.value && !isImeVisible) contentMinHeight else 0.dp
        val topArea = topPaddingPlusSpacing
        val bottomToolbarHeight = 62.dp
        val availableHeightForTextarea =
            screenHeight - topArea - bottomToolbarHeight - layoutImeBottom - selectorHeight

        // A measurement of zero or less counts as no text height.
        val rawTextDp = if (rawTextPx.intValue > 0) {
            with(density) { rawTextPx.intValue.toDp() }
        } else {
            0.dp
        }
        val columns = 3
        val imageCount = editorState.value.draft.selectedImages.size
        // Integer division plus one: 0 to 2 images give one row (82dp), 3 give two rows (164dp),
        // and 9 give four rows (328dp), which is then cut to 246dp.
        val rowCount = (imageCount / columns) + 1
        // Each image row takes 82dp, capped at three rows
        val imageHeightDp = rowCount * 82
        val imagesMinHeightDp = imageHeightDp.coerceAtMost(246).dp
        val imagesTotalHeight = imagesMinHeightDp + rawTextDp

        // The height never drops below what the images and text need, even when that is more than
        // the screen space left.
        return maxOf(availableHeightForTextarea, imagesTotalHeight)
    }
}
