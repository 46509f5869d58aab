package com.torlavel.social.ui.screens.auth

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ReferralCodeStore {
    /**
     * A buffer of one lets tryEmit succeed without a subscriber waiting; with no replay, codes
     * sent before anyone collects are lost.
     */
    val referralCodeEvents =
        MutableSharedFlow<String>(
            extraBufferCapacity = 1,
        )

    /**
     * Read-only view, so collectors cannot emit.
     */
    val autoReferralCodes: SharedFlow<String> = referralCodeEvents.asSharedFlow()

    /** Hands a referral code to the login screen that is showing. */
    fun setReferralCode(code: String) {
        referralCodeEvents.tryEmit(code)
    }
}
