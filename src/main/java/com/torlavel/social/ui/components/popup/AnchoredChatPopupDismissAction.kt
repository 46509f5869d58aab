/*
 * No-argument action that calls the wrapped dismiss function with null.
 */
package com.torlavel.social.ui.components.popup

private class AnchoredChatPopupDismissAction(private val dismiss: ((() -> Unit)?) -> Unit) : () -> Unit {
    override fun invoke() { dismiss(null) }
}
