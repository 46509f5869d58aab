/*
 * Referral state whose defaults, an empty list and zero counts, give a usable initial value.
 */
package com.torlavel.social.viewmodel.profile

import app.social.model.ReferralInfo

data class ReferralUiState(
    val referralInfos: List<ReferralInfo> = emptyList(),
    val referralUnusedCount: Int = 0,
    val newReferralBonusCount: Int = 0
)
