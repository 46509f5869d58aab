/*
 * Calls the dismiss callback only when dismissal is enabled and no save is running; otherwise the
 * request is ignored.
 */
package com.torlavel.social.ui.screens.skill

private class IdentityDismissAction(
    private val dismissEnabled: Boolean,
    private val isSaving: Boolean,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (dismissEnabled && !isSaving) onDismiss()
    }
}
