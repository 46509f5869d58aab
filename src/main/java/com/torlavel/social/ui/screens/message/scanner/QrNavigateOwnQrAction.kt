/*
 * Runs whatever callback the State holds at click time, so a remembered action uses the latest
 * callback.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.State

private class QrNavigateOwnQrAction(
    val currentOnNavigateOwnQr: State<() -> Unit>,
) : () -> Unit {
    override fun invoke() {
        currentOnNavigateOwnQr.value()
    }
}
