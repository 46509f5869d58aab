/*
 * Works as a no-argument callback that asks the view model to fetch referral data, always for the
 * fixed MY_REFERRAL platform.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.ReferralPlatform
import com.torlavel.social.viewmodel.profile.ReferralViewModel

/** Reloads the referral data for [ReferralPlatform.MY_REFERRAL]. */
private class ReloadReferralDataAction(private val viewModel: ReferralViewModel) :
  () -> Unit {
  override fun invoke() {
    viewModel.getReferralData(ReferralPlatform.MY_REFERRAL)
  }
}
