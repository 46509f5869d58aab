/*
 * Forwards a moment's text expand or collapse request to the view model by moment ID, which leaves
 * the state with the view model.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 正文展开状态处理器。 */
internal class MomentTextExpandedHandler(
    private val viewModel: TaraNetMomentFeedViewModel
    ) : (String, Boolean) -> Unit {
    override fun invoke(momentId: String, expanded: Boolean) = viewModel.setMomentTextExpanded(momentId, expanded)
}
