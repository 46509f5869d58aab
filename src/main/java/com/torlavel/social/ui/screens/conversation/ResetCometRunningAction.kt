/*
 * Clears the shared header unread comet running flag by writing false whenever invoked.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

internal class ResetCometRunningAction(
    private val isHeaderUnreadCometRunning: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isHeaderUnreadCometRunning.value = false
    }
}
