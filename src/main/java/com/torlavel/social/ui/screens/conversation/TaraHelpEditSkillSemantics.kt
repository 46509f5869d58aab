/*
 * Semantics block that sets a fixed content description, giving accessibility services and tests a
 * label for the node.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val TaraHelpEditSkillSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "Tara help detail edit skill button"
}
