/*
 * Dismiss handler that invokes the wrapped dismiss function with a null callback.
 */
package com.torlavel.social.ui.components.popup

private class AnchoredChatPopupDismissHandler(
    private val dismiss: ((() -> Unit)?) -> Unit,
) : () -> Unit {
    override fun invoke() { dismiss(null) }
}
