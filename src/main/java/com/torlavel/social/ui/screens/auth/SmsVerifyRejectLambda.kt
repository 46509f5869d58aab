/*
 * Adapts a verify callback into a no-argument action that always passes false.
 */
package com.torlavel.social.ui.screens.auth

private class SmsVerifyRejectLambda(
    private val onVerifyClick: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onVerifyClick(false)
    }
}
