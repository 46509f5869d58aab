/*
 * Passes the list of currently visible moments, unchanged, to the view model every time the UI
 * reports it.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetVisibleMoment
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 可见卡片处理器：把当前可见的卡片交给 ViewModel。 */
internal class VisibleMomentsHandler(
    private val viewModel: TaraNetMomentFeedViewModel
    ) : (List<TaraNetVisibleMoment>) -> Unit {
    override fun invoke(cards: List<TaraNetVisibleMoment>) = viewModel.onVisibleMomentsFromUi(cards)
}
