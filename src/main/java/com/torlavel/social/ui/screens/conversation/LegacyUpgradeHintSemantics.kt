/*
 * Reusable semantics lambda: because it is a function-type object, it can be passed where a
 * semantics block is expected, and it sets one fixed content description.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object LegacyUpgradeHintSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Conversation legacy readonly banner"
    }
}
