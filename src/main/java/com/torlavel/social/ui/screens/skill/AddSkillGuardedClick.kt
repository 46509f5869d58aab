/*
 * Wraps an add callback so invoking it does nothing while the captured generating or saving flag
 * is true.
 */
package com.torlavel.social.ui.screens.skill

/** Run add only when idle. */
internal class AddSkillGuardedClick(
    private val isGenerating: Boolean,
    private val isSaving: Boolean,
    private val onAddClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        if (!isGenerating && !isSaving) onAddClick()
    }
}
