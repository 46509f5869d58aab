/*
 * Feeds referral socket results into the SelviToStore scene state. It can only add
 * REFERRAL_NEW_CODES and never removes it.
 */
package com.torlavel.social

import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.net.SocketResult
import com.torlavel.social.ui.navigation.minetab.SelviToScene
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// Shows the "new referral codes" badge once the referral limit exceeds the given value.
class ReferralLimitCollector(
    private val topReferrerThreshold: Int,
    private val viewModel: SocialMainViewModel
) : FlowCollector<SocketResult<ReferralWrapResponse>> {
    override suspend fun emit(value: SocketResult<ReferralWrapResponse>) {
        // Non-success results are ignored. The comparison is strict, so a limit equal to the
        // threshold adds nothing.
        if (value is SocketResult.SuccessResult && value.data.referralLimit > topReferrerThreshold) {
            // update reapplies the lambda if another writer changed the state at the same time.
            viewModel.selviToStore.activeScenesState.update { current ->
                current + SelviToScene.REFERRAL_NEW_CODES
            }
        }
    }
}
