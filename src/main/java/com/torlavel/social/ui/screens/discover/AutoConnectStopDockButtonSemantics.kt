/*
 * Semantics for the stop dock button: a fixed content description, the Button role and an
 * accessibility click action.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role

private class AutoConnectStopDockButtonSemantics(
    private val stopAction: () -> Unit
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Discover AutoConnect stop button"
        receiver.role = Role.Button
        // Assistive services that trigger this click run stopAction through
        // AutoConnectStopDockButtonClick and get true back; the null label leaves the action
        // unlabeled.
        receiver.onClick(label = null, action = AutoConnectStopDockButtonClick(stopAction))
    }
}
