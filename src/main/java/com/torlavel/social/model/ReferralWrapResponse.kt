package com.torlavel.social.model

import app.social.model.ReferralInfo
import u6c11u53cb.u3007Ooo

/**
 * referralInfos defaults to an empty list but can still be null, while count and limit are
 * required.
 */
data class ReferralWrapResponse(
    @u3007Ooo("referral_infos")
    val referralInfos: List<ReferralInfo>? = emptyList(),
    @u3007Ooo("referral_count")
    val referralCount: Int,
    @u3007Ooo("referral_limit")
    val referralLimit: Int,
)
