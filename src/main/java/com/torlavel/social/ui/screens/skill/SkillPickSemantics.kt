/*
 * Sets one fixed content description on a semantics receiver, labeling the AutoConnect skill pick
 * target for accessibility services.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Skill pick semantics. */
private object SkillPickSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) { receiver.contentDescription = "Discover AutoConnect skill pick target" }
}
