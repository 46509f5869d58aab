package com.torlavel.social.ui.components.dialog

/**
 * Represents different entry points for the login agreement dialog.
 */
enum class LoginAgreementEntryMode {
    /**
     * Entry point when the app starts fresh.
     */
    COLD_START,
    PHONE_RETURN,
    /**
     * Entry point after the user has logged out.
     */
    LOGGED_OUT
}
