/*
 * Lists the one-off login outcomes: navigate onward, copy an invite code to the clipboard, or
 * dismiss.
 */
package com.torlavel.social.viewmodel.auth

sealed interface LoginEffect {
    data class NavigateToNext(val router: NavigateNextRouter, val onboardingStartRoute: String? = null) : LoginEffect
    data class CopyInviteCodeToClipboard(val inviteCode: String) : LoginEffect
    object Dismiss : LoginEffect
}
