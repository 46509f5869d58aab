/*
 * UI state for the agreement sheet and a pending or requested login navigation.
 */
package com.torlavel.social.ui.components.dialog

data class LoginAgreementState(
    val isLoginAgreed: Boolean = false,
    val isSheetVisible: Boolean = false,
    val hasPendingLoginIntent: Boolean = false,
    val shouldNavigateToLogin: Boolean = false
)
