/*
 * A shared no-op callback; invoking it does nothing and returns Unit.
 */
package com.torlavel.social.ui.screens.skill

internal object SkillDetailScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
