/*
 * A callback object that does nothing when invoked.
 */
package com.torlavel.social.ui.screens.skill

object SkillOnBoardingNoopAction : () -> kotlin.Unit {

override fun invoke() {
}
}
