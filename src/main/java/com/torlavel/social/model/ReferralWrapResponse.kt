/*
 * Gson-mapped referral summary: the referral entries plus current referral count and its limit.
 */
package com.torlavel.social.model

import app.social.model.ReferralInfo
import com.google.gson.annotations.SerializedName

data class ReferralWrapResponse(
    @SerializedName("referral_infos")
    val referralInfos: List<ReferralInfo>? = emptyList(),
    @SerializedName("referral_count")
    val referralCount: Int,
    @SerializedName("referral_limit")
    val referralLimit: Int,
)
