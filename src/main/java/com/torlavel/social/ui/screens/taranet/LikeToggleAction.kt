/*
 * Passes a card's like toggle to the view model by moment ID.
 */
package com.torlavel.social.ui.screens.taranet

import app.social.model.MomentFeedCardUiModel
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

internal class LikeToggleAction(
    private val viewModel: TaraNetMomentFeedViewModel
    ) : (MomentFeedCardUiModel) -> Unit {
    override fun invoke(card: MomentFeedCardUiModel) {
        // Only the ID leaves this class, so the view model decides the new like state.
        viewModel.toggleMomentLikeFromUi(card.moment.momentId)
    }
}
