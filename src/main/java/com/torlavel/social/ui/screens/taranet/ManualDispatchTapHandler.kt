/*
 * Mirrors the auto-dispatch tap handler without haptics or animation. It finds the tapped moment's
 * card in the current UI state and passes its publisher ID plus a ManualDispatchAction to
 * tryNavigateToChat.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.State
import app.social.model.MomentFeedUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/**
 * 按动态 ID 找到发布者，经 [SocialMainViewModel.tryNavigateToChat] 执行 [ManualDispatchAction]。
 */
internal class ManualDispatchTapHandler(
    private val socialMainViewModel: SocialMainViewModel,
    private val uiState: State<MomentFeedUiState>,
    private val viewModel: TaraNetMomentFeedViewModel
) : (String) -> Unit {
    override fun invoke(momentId: String) {
            // If no card has this ID, the tap does nothing and no dispatch is requested.
            val card = uiState.value.cards.firstOrNull { it.moment.momentId == momentId }
            card?.moment?.userId?.let { momentPublisherId ->
                socialMainViewModel.tryNavigateToChat(
                    momentPublisherId,
                    ManualDispatchAction(
                        viewModel = viewModel,
                        momentId = momentId
                    )
                )
            }
    }
}
