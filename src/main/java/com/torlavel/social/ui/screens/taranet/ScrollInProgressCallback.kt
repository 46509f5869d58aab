/*
 * Lets callers poll whether the lazy list is scrolling without holding the LazyListState
 * themselves.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.lazy.LazyListState

/** 滚动状态回调：返回列表当前是否正在滚动。 */
internal class ScrollInProgressCallback(
    private val listState: LazyListState
    ) : () -> Boolean {
    override fun invoke(): Boolean = listState.isScrollInProgress
}
