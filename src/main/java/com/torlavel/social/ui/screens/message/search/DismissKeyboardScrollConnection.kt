/*
 * Hides the soft keyboard and clears focus whenever the user scrolls the results list vertically,
 * as a nested scroll connection that watches scrolling but never consumes any of it.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * 搜索结果页用户滚动时收起键盘的嵌套滚动连接器。
 *
 * 依赖 FocusManager 清理焦点，依赖软键盘控制器隐藏输入法；不消耗任何滚动距离。
 */
private class DismissKeyboardScrollConnection(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : NestedScrollConnection {
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Only user input with a nonzero y delta counts, so scroll from other sources or purely
        // horizontal movement leaves the keyboard alone.
        val hasVerticalScroll = source == NestedScrollSource.UserInput && available.y != 0f
        if (hasVerticalScroll) {
            // With no keyboard controller, hiding is skipped but focus is still cleared.
            keyboardController?.hide()
            focusManager.clearFocus()
        }
        // Returning Offset.Zero leaves the whole delta to the child list, so scrolling itself is
        // unchanged.
        return Offset.Zero
    }
}
