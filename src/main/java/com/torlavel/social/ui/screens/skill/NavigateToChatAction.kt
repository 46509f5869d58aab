/*
 * Wraps a navigation callback and runs it unchanged when invoked.
 */
package com.torlavel.social.ui.screens.skill

internal class NavigateToChatAction(private val navigateToChat: () -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToChat()
    }
}
