/*
 * Forwards each invocation to the save callback it was built with.
 */
package com.torlavel.social.ui.screens.skill

class SkillOnBoardingSaveAction(
    private val onSave: () -> kotlin.Unit
) : () -> kotlin.Unit {

override fun invoke() {
this.onSave()
}
}
