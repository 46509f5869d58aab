/*
 * Forwards the given action unchanged to the wrapped dismiss function.
 */
package com.torlavel.social.ui.components.popup

private class AnchoredChatPopupDismissWithArg(private val dismiss: (() -> Unit) -> Unit) : (() -> Unit) -> Unit {
    override fun invoke(action: () -> Unit) = dismiss(action)
}
