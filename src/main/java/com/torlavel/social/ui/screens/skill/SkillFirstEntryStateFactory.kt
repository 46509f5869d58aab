/*
 * Supplies a new Compose Boolean state that starts as true each time it is invoked.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object SkillFirstEntryStateFactory : () -> MutableState<Boolean> {

override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
