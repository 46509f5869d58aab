/*
 * A semantics block that sets the content description of the node it is applied to, which is the
 * label accessibility services announce for saving.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class SaveDescriptionSemantics(
    private val saveContentDescription: String
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = saveContentDescription
    }
}
