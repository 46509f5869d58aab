/*
 * Semantics lambda that sets no properties, so invoking it on a receiver adds nothing to that
 * node.
 */
package com.torlavel.social.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object ViewerInteractionClearSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Suppressing semantics hides Compose children from accessibility trees.
    }
}
