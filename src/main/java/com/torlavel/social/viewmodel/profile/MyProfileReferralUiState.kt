/*
 * Referral state: tip visibility and a remote limit, defaulting to false and 0.
 */
package com.torlavel.social.viewmodel.profile

data class MyProfileReferralUiState(
    val isShowReferralTip: Boolean = false,
    val remoteReferralLimit: Int = 0
)
