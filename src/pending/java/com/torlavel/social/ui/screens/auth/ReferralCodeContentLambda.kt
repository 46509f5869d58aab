package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Restarts [ReferralCodeContent] when its recompose scope is invalidated.
 */
private class ReferralCodeContentLambda(
    private val referralCode: TextFieldValue,
    private val onCodeChange: (TextFieldValue) -> Unit,
    private val canVerify: Boolean,
    private val isVerifying: Boolean,
    private val onVerifyClick: () -> Unit,
    private val onApplyClick: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // Re-invokes with the values captured at creation; flags passed in are ignored.
        ReferralCodeContent(
            referralCode,
            onCodeChange,
            canVerify,
            isVerifying,
            onVerifyClick,
            onApplyClick,
            composer,
            updateChangedFlags(changed or 1),
        )
    }
}
