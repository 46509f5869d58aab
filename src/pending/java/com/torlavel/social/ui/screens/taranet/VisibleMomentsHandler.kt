package com.torlavel.social.ui.screens.taranet

import app.social.model.MomentFeedCardUiModel
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 可见卡片处理器：把当前可见的卡片交给 ViewModel。 */
internal class VisibleMomentsHandler(
    private val viewModel: TaraNetMomentFeedViewModel
    ) : (List<MomentFeedCardUiModel>) -> Unit {
    /**
     * The whole visible list is forwarded unchanged on each call, including an empty list.
     */
    override fun invoke(cards: List<MomentFeedCardUiModel>) = viewModel.onVisibleMomentsFromUi(cards)
}
