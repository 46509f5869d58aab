/*
 * Sets a fixed content description on the semantics receiver, so accessibility services can
 * announce the onboarding confirm button.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object SkillOnBoardingSemantics : (SemanticsPropertyReceiver) -> Unit {

override fun invoke(p1: SemanticsPropertyReceiver) {
p1.contentDescription = "Onboarding skill confirm button"
}
}
