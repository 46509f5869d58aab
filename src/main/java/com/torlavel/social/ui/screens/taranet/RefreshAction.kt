/*
 * A no-argument callback that asks the view model to refresh the feed.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 刷新处理器：把刷新请求委托给 ViewModel。 */
internal class RefreshAction(
    private val viewModel: TaraNetMomentFeedViewModel
    ) : () -> Unit {
    override fun invoke() = viewModel.onRefresh()
}
