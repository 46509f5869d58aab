/*
 * Receives a login agreement entry mode and takes no action on it.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode

internal object LoginAgreementModeHandler : (LoginAgreementEntryMode) -> Unit {
    override fun invoke(mode: LoginAgreementEntryMode) {}
}
