package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Moves focus to the referral code input.
 */
private suspend fun CoroutineScope.ReferralFocusRequest(focusRequester: FocusRequester,) {
    // Focus only moves if the requester is attached to a composed field.
    focusRequester.requestFocus()
}
