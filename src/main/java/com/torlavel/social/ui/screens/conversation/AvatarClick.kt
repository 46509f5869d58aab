/*
 * Forwards each avatar click's string to onAvatarClick only when actionsEnabled is true, otherwise
 * ignoring it.
 */
package com.torlavel.social.ui.screens.conversation

private class AvatarClick(
    private val actionsEnabled: Boolean,
    private val onAvatarClick: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (actionsEnabled) {
            onAvatarClick(it)
        }
    }
}
