/*
 * On each invocation, passes openCamera to afterDismiss instead of calling it directly.
 */
package com.torlavel.social.ui.components.popup

internal class ImageSourcePopupCameraAction(private val afterDismiss: (() -> Unit) -> Unit, private val openCamera: () -> Unit) : () -> Unit {
    override fun invoke() {
        afterDismiss(openCamera)
    }
}
