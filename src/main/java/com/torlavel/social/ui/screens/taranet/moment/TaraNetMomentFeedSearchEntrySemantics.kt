/*
 * Gives the moment feed's search entry a fixed accessibility content description, through one
 * shared singleton semantics block with no per-call state.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object TaraNetMomentFeedSearchEntrySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "TaraNet search entry"
    }
}
