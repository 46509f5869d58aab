/*
 * Sets a fixed accessibility content description on the semantics receiver whenever this object is
 * invoked as a semantics block.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object TaraNetMomentFeedMoreButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(block: SemanticsPropertyReceiver) {
        block.contentDescription = "TaraNet moment more button"
    }
}
