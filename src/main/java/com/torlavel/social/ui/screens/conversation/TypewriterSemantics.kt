/*
 * Sets a content description only when temporaryText is not null. It uses the knockout label when
 * isKnockout is true and the easter egg label otherwise. When temporaryText is null, semantics are
 * left unchanged, and the text itself is never used as the description.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class TypewriterSemantics(
    private val temporaryText: String?,
    private val isKnockout: Boolean
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        if (temporaryText != null) {
            semantics.contentDescription = if (isKnockout) {
                "Conversation relationship knockout state"
            } else {
                "Conversation relationship easter egg text"
            }
        }
    }
}
