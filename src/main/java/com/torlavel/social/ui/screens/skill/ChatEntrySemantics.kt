/*
 * Sets one fixed content description on a semantics receiver, so accessibility services can
 * announce the skill detail chat entry.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Semantics for chat entry. */
private object ChatEntrySemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) { receiver.contentDescription = "Skill detail chat entry" }
}
