/*
 * A single shared callback that does nothing when invoked.
 */
package com.torlavel.social.ui.screens.skill

private object SkillEditModalNoop : () -> Unit {
    override fun invoke() = Unit
}
