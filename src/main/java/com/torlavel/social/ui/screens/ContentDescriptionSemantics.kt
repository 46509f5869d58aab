/*
 * Builds a semantics block that sets a fixed content description and the current value of a state
 * description on the receiver.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription

private class ContentDescriptionSemantics(
    private val recommendPageContentDescription: String,
    private val recommendPageStateDescription: State<String>
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = recommendPageContentDescription
        // The State is read on each call, so the latest description is applied.
        semantics.stateDescription = recommendPageStateDescription.value
    }
}
