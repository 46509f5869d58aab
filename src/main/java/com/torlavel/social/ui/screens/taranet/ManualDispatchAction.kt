/*
 * Zero-argument callback bound to one moment ID, built by ManualDispatchTapHandler, that requests
 * a manual dispatch for that moment.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 触发 [TaraNetMomentFeedViewModel.onManualDispatchTaraFromUi]。 */
internal class ManualDispatchAction(
    private val viewModel: TaraNetMomentFeedViewModel,
    private val momentId: String
) : () -> Unit {
    override fun invoke() {
        viewModel.onManualDispatchTaraFromUi(momentId)
    }
}
