package com.torlavel.social.ui.screens.profile

import app.social.model.ReferralInfo

/**
 * Returns a no-argument handler; the invite code is read from referralInfo only when it runs.
 */
internal fun referralOpenPreviewAction(
    referralInfo: ReferralInfo,
    onOpenPreview: (String) -> Unit,
): () -> Unit = { onOpenPreview(referralInfo.inviteCode) }
