/*
 * Sets a fixed content description on the Tara help detail empty state, so accessibility services
 * and tests can find it.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object TaraHelpEmptyStateSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Tara help detail empty state"
    }
}
