/*
 * Two-argument callback that passes a moment ID and its draft JSON string unchanged to the view
 * model's updateDispatchDraft.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 将草稿更新转发给 [TaraNetMomentFeedViewModel.updateDispatchDraft]。 */
internal class DispatchDraftUpdater(
    private val viewModel: TaraNetMomentFeedViewModel
) : (String, String) -> Unit {
    override fun invoke(momentId: String, draftJson: String) {
        viewModel.updateDispatchDraft(momentId, draftJson)
    }
}
