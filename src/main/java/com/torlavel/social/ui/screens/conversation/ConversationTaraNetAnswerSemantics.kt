/*
 * Accessibility semantics for a TaraNet answer's profile: a fixed content description plus
 * Role.Button, so assistive services treat the profile as a tappable button.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

private object ConversationTaraNetAnswerSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "TaraNet answer profile"
        properties.role = Role.Button
    }
}
