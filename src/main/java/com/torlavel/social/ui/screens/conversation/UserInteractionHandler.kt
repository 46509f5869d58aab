/*
 * Interaction callback forwarded only when actions were enabled at construction; otherwise calls
 * are ignored.
 */
package com.torlavel.social.ui.screens.conversation

internal class UserInteractionHandler(
    private val actionsEnabled: Boolean,
    private val onUserInteraction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (actionsEnabled) {
            onUserInteraction()
        }
    }
}
