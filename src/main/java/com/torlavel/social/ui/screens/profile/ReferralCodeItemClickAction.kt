package com.torlavel.social.ui.screens.profile

import app.social.model.ReferralInfo

/** Opens the referred user's profile, or copies the invite code when no user id is present. */
internal class ReferralCodeItemClickAction(
  private val referralInfo: ReferralInfo,
  private val onUserClick: (String) -> Unit,
  private val onCopyCodeClick: (String) -> Unit,
) : () -> Unit {
  override fun invoke() {
    // A null profile or a null or empty user id counts as no user.
    val userID = referralInfo.userProfile?.userID
    // Referrals without a user fall back to copying the invite code instead of navigating.
    if (!userID.isNullOrEmpty()) onUserClick(userID) else
      onCopyCodeClick(referralInfo.inviteCode)
  }
}
