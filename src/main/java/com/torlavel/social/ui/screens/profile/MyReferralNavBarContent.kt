/*
 * Stores the unused-referral and new-bonus counts and, when invoked in composition, passes them
 * unchanged to MyReferralNavBar.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.Composable

/** Renders [MyReferralNavBar] with the given counts. */
private class MyReferralNavBarContent(
  private val referralUnusedCount: Int,
  private val newReferralBonusCount: Int,
) {
  @Composable
  operator fun invoke() {
    MyReferralNavBar(referralUnusedCount, newReferralBonusCount)
  }
}
