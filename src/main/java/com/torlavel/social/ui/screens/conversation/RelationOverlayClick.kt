/*
 * Invokes the wrapped callback once per call, then always returns true.
 */
package com.torlavel.social.ui.screens.conversation

private class RelationOverlayClick(
    private val onOverlayClick: () -> Unit
) : () -> Boolean {
    override fun invoke(): Boolean {
        onOverlayClick()
        return true
    }
}
