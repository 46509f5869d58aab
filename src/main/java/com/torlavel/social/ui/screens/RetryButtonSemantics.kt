/*
 * Semantics block for the network retry button that sets a fixed content description and the
 * Button role, so accessibility services treat the node as a button.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal object RetryButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.contentDescription = "Message home network retry button"
        p1.role = Role.Button
    }
}
