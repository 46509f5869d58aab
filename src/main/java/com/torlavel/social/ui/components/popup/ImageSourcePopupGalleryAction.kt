/*
 * On each invocation, passes openGallery to afterDismiss instead of calling it directly.
 */
package com.torlavel.social.ui.components.popup

internal class ImageSourcePopupGalleryAction(private val afterDismiss: (() -> Unit) -> Unit, private val openGallery: () -> Unit) : () -> Unit {
    override fun invoke() {
        afterDismiss(openGallery)
    }
}
