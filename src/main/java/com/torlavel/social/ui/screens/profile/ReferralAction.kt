/*
 * On each invocation it navigates to the referral screen with the entry config's profile flow
 * origin, then clears the referral tip held by the referral view model.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController

import com.torlavel.social.ui.navigation.ReferralRoute
import com.torlavel.social.viewmodel.profile.ReferralViewModel

internal class ReferralAction(
    private val navController: NavController,
    private val container: ProfileEntryConfig,
    private val referralViewModel: ReferralViewModel
) : () -> Unit {
    override fun invoke() {
        navController.navigate(ReferralRoute(container.profileFlowOrigin))
        referralViewModel.clearReferralTip()
    }
}
