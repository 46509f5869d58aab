/*
 * Forwards each scroll position pair to the view model's onScrollChanged under a fixed page key,
 * so positions are reported per category.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将分类列表滚动位置写入搜索 ViewModel 状态的发射器。
 *
 * 依赖 ConversationSearchViewModel 接收滚动变化，依赖 SearchPageKey 标识当前分类。
 */
private class ScrollEmitter(
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SearchPageKey
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        // first is the first visible item index and second its offset, in the order
        // ScrollPositionProvider builds the pair.
        viewModel.onScrollChanged(pageKey, value.first, value.second)
    }
}
