/*
 * Reports whether the list is near its end so the caller can load more: true once the last visible
 * item falls within the final two positions.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyListState

/**
 * 搜索分类列表滚动到接近底部时判断是否应加载更多的检测动作。
 *
 * 依赖 LazyListState 读取可见范围；最后可见项位于倒数两项以内时返回 true。
 */
private class ListEndReachedCheck(
    private val listState: LazyListState
) : () -> Boolean {
    override fun invoke(): Boolean {
        val info = listState.layoutInfo
        // With 20 items, a last visible index of 18 or 19 gives true; an empty layout yields -1
        // and the count check gives false.
        val lastVisibleIndex = info.visibleItemsInfo.lastOrNull()?.index ?: -1
        return info.totalItemsCount > 0 && lastVisibleIndex >= info.totalItemsCount - 2
    }
}
