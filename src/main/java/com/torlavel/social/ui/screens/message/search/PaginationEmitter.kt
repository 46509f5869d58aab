/*
 * Collects near-end signals and asks the view model for the next page of one search category. It
 * does so only when the signal is true, more results remain and the page is in the Loaded phase.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.viewmodel.message.ConversationSearchPageState
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey
import com.torlavel.social.viewmodel.message.SearchPagePhase
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分类搜索列表滚动接近底部时请求下一页的收集器。
 *
 * 依赖 ConversationSearchPageState 判断当前是否可以继续分页，依赖 ConversationSearchViewModel 执行下一页请求。
 */
private class PaginationEmitter(
    private val pageState: ConversationSearchPageState,
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SearchPageKey
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // All three conditions must hold; a false signal, hasMore false, or any phase other than
        // Loaded skips the request.
        if (value && pageState.hasMore && pageState.phase == SearchPagePhase.Loaded) {
            viewModel.loadNextPage(pageKey)
        }
    }
}
