/*
 * On each invocation, passes the fixed action to afterDismiss instead of running it.
 */
package com.torlavel.social.ui.components.popup

internal class ImageSourcePopupAction(private val afterDismiss: (() -> Unit) -> Unit, private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        afterDismiss(action)
    }
}
