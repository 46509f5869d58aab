/*
 * Reads the list's first visible item index and its scroll offset into one pair, index first.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyListState

/**
 * 提供搜索分类列表当前滚动位置的读取动作。
 *
 * 依赖 LazyListState 读取第一项索引和偏移。
 */
private class ScrollPositionProvider(
    private val listState: LazyListState
) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> {
        // Both values are read from LazyListState at call time, so each call reflects the current
        // position.
        return listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
    }
}
