/*
 * Semantics block that gives the entry circle button a fixed accessibility description.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class AutoConnectEntryCircleButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // The text is a literal rather than a string resource, so it is not localized.
        receiver.contentDescription = "Discover AutoConnect liquid glass button"
    }
}
