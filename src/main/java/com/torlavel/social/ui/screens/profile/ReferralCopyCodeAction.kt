package com.torlavel.social.ui.screens.profile

import app.social.model.ReferralInfo

/**
 * Returns a no-argument handler that passes the referral's invite code to onCopyCodeClick.
 */
internal fun referralCopyCodeAction(
    referralInfo: ReferralInfo,
    onCopyCodeClick: (String) -> Unit,
): () -> Unit = { onCopyCodeClick(referralInfo.inviteCode) }
