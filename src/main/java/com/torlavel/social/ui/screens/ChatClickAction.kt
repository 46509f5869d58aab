/*
 * Wraps a no-argument callback, and invoking this object simply runs it.
 */
package com.torlavel.social.ui.screens

private class ChatClickAction(
    private val action: () -> Unit,
) : () -> Unit {
    override operator fun invoke() = action()
}
