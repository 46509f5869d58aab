/*
 * Resolves a tapped moment's publisher and routes an auto-dispatch through tryNavigateToChat,
 * which receives the publisher ID and a fresh AutoDispatchAction sharing this handler's haptic,
 * view model and animation-set state. The action's haptic feedback, animation and dispatch happen
 * only if that call invokes it.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import app.social.model.MomentFeedUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/**
 * 按动态 ID 找到发布者，经 [SocialMainViewModel.tryNavigateToChat] 执行 [AutoDispatchAction]。
 */
internal class AutoDispatchTapHandler(
    private val socialMainViewModel: SocialMainViewModel,
    private val uiState: State<MomentFeedUiState>,
    private val hapticFeedback: HapticFeedback,
    private val viewModel: TaraNetMomentFeedViewModel,
    private val animationMomentIds: MutableState<Set<String>>
) : (String) -> Unit {
    override fun invoke(momentId: String) {
            // The state is read at tap time, so the lookup sees the latest cards, and the first
            // matching card wins.
            val card = uiState.value.cards.firstOrNull { it.moment.momentId == momentId }
            // If no card matches, nothing runs: no haptic feedback, animation or dispatch.
            card?.moment?.userId?.let { momentPublisherId ->
                socialMainViewModel.tryNavigateToChat(
                    momentPublisherId,
                    AutoDispatchAction(
                        hapticFeedback = hapticFeedback,
                        momentId = momentId,
                        viewModel = viewModel,
                        animationMomentIds = animationMomentIds
                    )
                )
            }
    }
}
