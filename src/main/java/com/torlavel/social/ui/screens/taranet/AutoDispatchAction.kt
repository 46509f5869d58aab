/*
 * Gives long-press haptic feedback, marks the moment for animation, then requests auto-dispatch,
 * and the three steps always run in that order.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/**
 * 长按触觉反馈 + 记录动画 ID + 触发 [TaraNetMomentFeedViewModel.onAutoDispatchTaraFromUi]。
 */
internal class AutoDispatchAction(
    private val hapticFeedback: HapticFeedback,
    private val momentId: String,
    private val viewModel: TaraNetMomentFeedViewModel,
    private val animationMomentIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // Assigning a new set lets Compose readers of this state see the change, and a repeated ID
        // leaves the set unchanged.
        animationMomentIds.value = animationMomentIds.value + momentId
        viewModel.onAutoDispatchTaraFromUi(momentId)
    }
}
