/*
 * Passes the NavigateUser effect's user id to the current callback; the effect must be a
 * NavigateUser, or the cast throws.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.State

internal class QrNavigateUserAction(
    val effect: QrScanEffect,
    val currentOnNavigateUser: State<(String) -> Unit>,
) : () -> Unit {
    override fun invoke() {
        currentOnNavigateUser.value((effect as QrScanEffect.NavigateUser).userId)
    }
}
