/*
 * A String-to-String function that normalizes referral code input.
 */
package com.torlavel.social.viewmodel.auth

import com.torlavel.social.utils.truncateToWidth

object NormalizeReferralCodeValue : (String) -> String {
    override fun invoke(text: String): String {
        // Filters first so that dropped characters don't count toward the length limit.
        val filtered = filterReferralCode(text)
        return truncateToWidth(filtered, REFERRAL_CODE_LENGTH_LIMIT, null)
    }
}
