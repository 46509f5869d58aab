/*
 * Forwards a feed card's chat tap to the view model, handing over only the card's moment ID rather
 * than the whole card.
 */
package com.torlavel.social.ui.screens.taranet

import app.social.model.MomentFeedCardUiModel
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 卡片聊天处理器：将卡片动作转交给 ViewModel。 */
internal class ChatOpenAction(
    private val viewModel: TaraNetMomentFeedViewModel
    ) : (MomentFeedCardUiModel) -> Unit {
    override fun invoke(card: MomentFeedCardUiModel) {
        viewModel.openMomentChatFromUi(card.moment.momentId)
    }
}
