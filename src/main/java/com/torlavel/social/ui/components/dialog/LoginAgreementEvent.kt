/*
 * Events for the login-agreement flow: login taps, agreement checkbox changes, link clicks,
 * confirmation, privacy policy, sheet dismissal and navigation acknowledgement.
 */
package com.torlavel.social.ui.components.dialog

sealed interface LoginAgreementEvent {
    object LoginClicked : LoginAgreementEvent
    /**
     * Carries the checkbox's new value.
     */
    data class AgreementCheckedChanged(val checked: Boolean) : LoginAgreementEvent
    object AgreementLinkClicked : LoginAgreementEvent
    object LoginConfirmed : LoginAgreementEvent
    object PrivacyPolicyClicked : LoginAgreementEvent
    object SheetDismissed : LoginAgreementEvent
    object NavigationHandled : LoginAgreementEvent
}
